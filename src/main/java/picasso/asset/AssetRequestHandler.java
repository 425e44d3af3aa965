/*
 * Lets Picasso load images bundled in the app's assets: canHandleRequest accepts file uris whose
 * first path segment is android_asset, and load opens the rest of the path through the
 * AssetManager taken from the Context at construction, reporting the result as loaded from disk.
 */
package picasso.asset;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;
import java.io.InputStream;

public class AssetRequestHandler extends RequestHandler {
  /**
   * First path segment of asset uris
   */
  public static final String androidAssetSegment = "android_asset";
  // length of "file:///android_asset/"
  private static final int prefixLength = 22;
  private final AssetManager assetManager;

  /**
   * Strips the file:///android_asset/ prefix from the request uri
   */
  public static String getAssetPath(Request request) {
    return request.uri.toString().substring(prefixLength);
  }

  public AssetRequestHandler(Context context) {
    assetManager = context.getAssets();
  }

  @Override
  public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    // The emptiness check keeps get(0) from throwing on a file uri with no path segments.
    return (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && androidAssetSegment.equals(uri.getPathSegments().get(0)));
  }

  @Override
  public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
    InputStream inputStream = assetManager.open(getAssetPath(data));
    return new RequestHandler.Result(inputStream, Picasso.LoadedFrom.DISK);
  }
}
