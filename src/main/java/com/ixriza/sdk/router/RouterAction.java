/*
 * Contract for one named operation that a RouterProvider dispatches to.
 */
package com.ixriza.sdk.router;

import android.content.Context;

public interface RouterAction<T> {

    RouterResponse<T> invoke(Context context, RouterRequest request);

    String getName();

}
