package com.ixriza.sdk.user.email.dialog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.email.R;
import com.ixriza.sdk.user.email.dialog.Navigation;

/**
 * One step of the email screens: its layout (getContentViewId), set up in initView, with a send
 * button (R.id.btnSend) that runs sendRequest. The hosting activity is its Navigation; the
 * arguments' "email" is the address the step is about.
 */
public abstract class BaseEmailFragment extends Fragment {

    public Navigation host;
    public SendButton sendButton;
    public String email;

    public abstract int getContentViewId();

    public abstract void initView(View rootView);

    public abstract void sendRequest();

    /** Reads the step's own arguments; "email" is read before it. */
    public void parseArguments(Bundle arguments) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        host = (Navigation) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getContentViewId(), container, false);
        if (getArguments() != null) {
            email = getArguments().getString("email");
            parseArguments(getArguments());
        }
        sendButton = rootView.findViewById(R.id.btnSend);
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendRequest();
                }
            });
        }
        initView(rootView);
        return rootView;
    }
}
