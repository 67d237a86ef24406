/*
 * Builds the side menu whose entries open another screen in the hosting MainActivity or sign the
 * user out. initView gives each ImageTextView its text and icon and registers this fragment as its
 * click listener. onClick maps the clicked view id to a new fragment for switchFragment. The
 * logout entry instead asks for confirmation, then LogoutThread calls HttpUtil.logout off the main
 * thread and posts LOGOUT_SUCCESS to mHandler, which hides the progress dialog and opens
 * LoginActivity.
 */
package com.cyvoria.cgg.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvoria.cgg.Config;
import com.cyvoria.cgg.EmployerApplication;
import com.cyvoria.cgg.activity.LoginActivity;
import com.cyvoria.cgg.activity.MainActivity;
import com.cyvoria.cgg.boss.R;
import com.cyvoria.cgg.data.Company;
import com.cyvoria.cgg.http.HttpUtil;
import com.cyvoria.cgg.util.DialogUtil;
import com.cyvoria.cgg.util.MessageUtil;
import com.cyvoria.cgg.util.SharedPreferencesUtil;
import com.cyvoria.cgg.util.ToolUtil;
import com.cyvoria.cgg.view.ImageTextView;

public class MenuLeftFragment extends Fragment implements
		View.OnClickListener {
	private ImageTextView nameView;// 名字
	private ImageTextView whoView;// 关于我们
	private ImageTextView workView;
	private ImageTextView termsView;// 私隱權政策
	private ImageTextView logoutView;// 登出
	private TextView tv_version;// 版本號

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// With a null parent, the inflater ignores the root element's layout_* attributes.
		View view = inflater.inflate(R.layout.left_menu_layout, null);

		initView(view);

		return view;
	}

	@Override
	public void onClick(View v) {
		// Stays null for the logout entry and any unmatched id, so only the name, who, work and
		// team entries reach switchFragment.
		Fragment fragment = null;
		switch (v.getId()) {
			case R.id.name:
				fragment = new NameFragment();
				break;
			case R.id.who:
				fragment = new WhoFragment();
				break;
			case R.id.work:
				fragment = new WorkFragment();
				break;
			case R.id.team:
				fragment = new TermsFragment();
				break;
			case R.id.logout:
				logoutDialog();
				break;
		}
		if (fragment != null) {
			switchFragment(fragment);
		}
	}

	private void switchFragment(Fragment fragment) {
		// Does nothing when the fragment is detached or its host is not a MainActivity, since the
		// actual switch is delegated to MainActivity.
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof MainActivity) {
			MainActivity ma = (MainActivity) getActivity();
			ma.switchFragment(fragment);
		}
	}



	private void initView(View view) {
		nameView = view.findViewById(R.id.name);
		// Label choice: a non-empty user name wins; a null or empty one falls back to the saved
		// "account" preference (empty string if unset); with no company loaded the label keeps the
		// layout's own text.
		Company company = EmployerApplication.getInstance().getCompany();
		if (company != null) {
			String username = company.getUserName();
			if(username!=null&&!username.isEmpty()){
				nameView.setText(username);
			}else {
				String account = (String) SharedPreferencesUtil.get(getActivity(), "account", "");
				nameView.setText(account);
			}
		}

		nameView.setImage(R.drawable.head);
		nameView.setOnClickListener(this);

		whoView = view.findViewById(R.id.who);
		whoView.setText(R.string.who);
		whoView.setImage(R.drawable.who);
		whoView.setOnClickListener(this);

		workView = view.findViewById(R.id.work);
		workView.setText(R.string.work);

		workView.setImage(R.drawable.settings);
		workView.setOnClickListener(this);
		// Hides the entry only when a company exists and its isCwsManager() is false; with no
		// company loaded the entry stays visible.
		if (EmployerApplication.getInstance().getCompany() != null)
			if (!EmployerApplication.getInstance().getCompany().isCwsManager())
				workView.setVisibility(View.GONE);

		termsView = view.findViewById(R.id.team);
		termsView.setText(R.string.terms);
		termsView.setImage(R.drawable.terms_policies);
		termsView.setOnClickListener(this);

		logoutView = view.findViewById(R.id.logout);
		logoutView.setText(R.string.logout);
		logoutView.setImage(R.drawable.logout);
		logoutView.setOnClickListener(this);

		tv_version = view.findViewById(R.id.tv_version);
		String versionName = ToolUtil.getVersion(getActivity());
		tv_version.setText(versionName);
	}

	public void logoutDialog() {
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(
				getActivity(), DialogUtil.dialogStyle);
		alertbuilder.setTitle(getString(R.string.logout_now));
		// 点击"是"按钮后执行登出操作
		alertbuilder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DialogUtil.showCustomProgressDialog(getActivity(),
								getString(R.string.logouting));

						// The request runs on its own thread because Android rejects network calls
						// on the main thread; the progress dialog stays up until mHandler hides
						// it.
						new LogoutThread().start();
					}
				});
		// 点击"否"按钮关闭对话框
		alertbuilder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 不允許點其他地方cancel dialog
		alertbuilder.setCancelable(false);
		alertbuilder.show();
	}

	private class LogoutThread extends Thread {

		@Override
		public void run() {

			super.run();

			// The token is read from preferences rather than the current Config value, and written
			// back into the shared Config.accessToken before the request.
			Config.accessToken = SharedPreferencesUtil.get(getActivity(),
					"accessToken", "").toString();
			HttpUtil.logout(Config.accessToken);

			// The success message is posted once the call returns; the call's result is not
			// examined.
			mHandler.sendEmptyMessage(MessageUtil.LOGOUT_SUCCESS);
		}
	}

	/**
	 * Created without a looper argument, so messages are handled on the thread that constructed
	 * the fragment, where views can be touched.
	 */
	@SuppressWarnings("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Hidden before the switch so the progress dialog goes away for any message, handled
			// or not.
			DialogUtil.hideCustomProgressDialog();
			switch (msg.what) {
				case MessageUtil.LOGOUT_SUCCESS:
					// The menu may have left its screen while the request ran (e.g. the screen was
					// re-created on rotation); the sign-in screen then opens over a cleared task.
					if (getActivity() == null) {
						EmployerApplication.getInstance().startActivity(new Intent(EmployerApplication.getInstance(), LoginActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
						break;
					}
					// Finishing the host takes the menu's activity off the back stack, so Back
					// from the sign-in screen does not return to it.
					startActivity(new Intent(getActivity(), LoginActivity.class));
					getActivity().finish();
					break;
			}
		}
	};


}
