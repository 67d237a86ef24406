/*
 * Home screen that greets the signed-in company by name and shows its logo, both taken from the
 * Company held by EmployerApplication. initData must run before initView, which dereferences that
 * company. initView also sets GPSUtil's Hong Kong flag from the stored network type and, on
 * Android 13 and later, asks for notification permission when notifications are off. The more
 * button opens the slide menu of the hosting MainActivity.
 */
package com.cyvoria.cgg.fragment;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvoria.cgg.EmployerApplication;
import com.cyvoria.cgg.activity.MainActivity;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.Company;
import com.cyvoria.cgg.util.GPSUtil;
import com.cyvoria.cgg.util.SPUtils;
import com.cyvoria.cgg.util.ToolUtil;

public class NameFragment extends Fragment implements View.OnClickListener {

    private Company company;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_name, null);

        initData();
        initView(view);

        return view;
    }

    private void initData() {
        company = EmployerApplication.getInstance().getCompany();
    }

    private void initView(View view) {
        // 网络类型为0或2时按香港地区处理
        int networkType = (int) SPUtils.get(requireContext(), "network_type", 0);
        // Example: with no stored value the default 0 gives setIsHk(true); a stored 1 gives false.
        GPSUtil.setIsHk(networkType == 2 || networkType == 0);
        // POST_NOTIFICATIONS became a runtime permission in API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            NotificationManager notificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled()){
                String[] strings = {Manifest.permission.POST_NOTIFICATIONS};
                requestPermissions(strings, 0);
            }
        }

        TextView tv_welcome = view.findViewById(R.id.tv_welcome);
        String welcome = getResources().getString(R.string.welcome_company);
        // The company name is substituted into the welcome_company format string.
        tv_welcome.setText(String.format(welcome, company.getName()));

        ImageView iv_logo = view.findViewById(R.id.iv_logo);
        iv_logo.setImageBitmap(ToolUtil.StringToBitmap(company.getEncodedLogo(), getActivity(), R.drawable.head));

        TextView title = view.findViewById(R.id.title);
        title.setText(getString(R.string.home_page));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.title_anim);
        // Repeats forever, so the title keeps animating while the view is shown.
        animation.setRepeatCount(Animation.INFINITE);
        title.startAnimation(animation);

        ImageView iv_more = view.findViewById(R.id.more);
        iv_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                ((MainActivity) getActivity()).showSlideMenu();
                break;
        }
    }
}
