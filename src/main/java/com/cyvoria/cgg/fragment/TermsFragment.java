/*
 * Shows the bundled privacy policy and EULA pages in a WebView, with two buttons acting as tabs.
 * The page set follows the package name: a name containing "pro" loads the VIP pages, and any
 * other name loads the Free pages, because the "free" branch and the fallback branch load the same
 * files. The chosen button is painted green_deep and the other green_background, and the screen
 * opens on the privacy page with matching colours. The more button opens the hosting
 * MainActivity's slide menu.
 */
package com.cyvoria.cgg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyvoria.cgg.activity.MainActivity;
import com.cyvoria.cgg.boss.R;

public class TermsFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout, kept so initView can look up children without a parameter.
     */
    private View view;

    private TextView tv_title;
    private ImageView iv_more;
    private WebView webView;
    private Button bt_privacy;
    private Button bt_eula;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_terms, null);

        initView();

        return view;
    }

    private void initView() {
        tv_title = view.findViewById(R.id.title);
        tv_title.setText(getString(R.string.terms));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_anim);
        animation.setRepeatCount(Animation.INFINITE);
        tv_title.startAnimation(animation);

        iv_more = view.findViewById(R.id.more);
        iv_more.setOnClickListener(this);

        webView = view.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // Pinch zoom with built-in controls, starting at the CLOSE default zoom density.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        // "pro" is tested first, so a package name containing both "pro" and "free" gets the VIP
        // page.
        if (getActivity().getPackageName().contains("pro")) {
            webView.loadUrl("file:///android_asset/CGG_VIP_Privacy.htm");
        } else if (getActivity().getPackageName().contains("free")) {
            webView.loadUrl("file:///android_asset/CGG_Free_Privacy.htm");
        } else {
            webView.loadUrl("file:///android_asset/CGG_Free_Privacy.htm");
        }

        bt_privacy = view.findViewById(R.id.bt_privacy);
        bt_privacy.setOnClickListener(this);
        bt_eula = view.findViewById(R.id.bt_eula);
        bt_eula.setOnClickListener(this);

        // Initial colours mark privacy as selected, matching the page just loaded.
        bt_privacy.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_deep));
        bt_eula.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_background));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                ((MainActivity) getActivity()).showSlideMenu();
                break;
	        case R.id.bt_privacy:
		        // Repaints both buttons on each click so exactly one looks selected, then reloads
		        // the page even if it is already shown.
		        bt_privacy.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_deep));
		        bt_eula.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_background));
		        if (getActivity().getPackageName().contains("pro")) {
			        webView.loadUrl("file:///android_asset/CGG_VIP_Privacy.htm");
		        } else if (getActivity().getPackageName().contains("free")) {
			        webView.loadUrl("file:///android_asset/CGG_Free_Privacy.htm");
		        } else {
			        webView.loadUrl("file:///android_asset/CGG_Free_Privacy.htm");
		        }
		        break;
	        case R.id.bt_eula:
		        bt_privacy.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_background));
		        // Same colour swap with EULA selected, and the same package-name rule picks the
		        // VIP or Free EULA file.
		        bt_eula.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.green_deep));
		        if (getActivity().getPackageName().contains("pro")) {
			        webView.loadUrl("file:///android_asset/CGG_VIP_EULA.htm");
		        } else if (getActivity().getPackageName().contains("free")) {
			        webView.loadUrl("file:///android_asset/CGG_Free_EULA.htm");
		        } else {
			        webView.loadUrl("file:///android_asset/CGG_Free_EULA.htm");
		        }
		        break;
        }
    }
}
