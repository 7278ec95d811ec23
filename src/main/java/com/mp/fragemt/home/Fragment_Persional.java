/*
 * Drives the personal-profile tab of the home pager: once the view exists and the tab is visible,
 * it binds the layout's rows, wires their click listeners and, if a login flag is stored, shows
 * the saved name, id and avatar and starts a timer that polls the server for the gold balance
 * every ten seconds. Timer and network callbacks pass results to the shared handler, and arg1
 * selects either updating the gold label or showing a toast. Avatar changes run as a chain of
 * activity results: camera or gallery, then crop into IMAGE_PATH under imageName, then an upload
 * whose reply stores the new picture path and reloads the image. Login state comes from
 * SharePreferenceUtils under the "myself" key and from static fields on TApplication, and the
 * logout dialog resets both.
 */
package com.mp.fragemt.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.mp.R;
import com.mp.TApplication;
import com.mp.android.view.LazyFragment;
import com.mp.biz.impl.LoginBizImpl;
import com.mp.entity.UserEntity;
import com.mp.utils.Consts;
import com.mp.utils.ImageLoadUtil;
import com.mp.utils.JsonParser;
import com.mp.utils.SharePreferenceUtils;
import com.mp.view.CompleteDetailActivity;
import com.mp.view.HomeActivity;
import com.mp.view.LifePhotoActivity;
import com.mp.view.LoginActivity;
import com.mp.view.ModifyDetailActivity;
import com.mp.view.RechargeActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Persional extends LazyFragment {
	/**
	 * Request codes that tell onActivityResult which step finished; the crop code is only ever
	 * requested from startPhotoZoom.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;

	private LinearLayout exitTextView;
	private TextView nameTextView;
	private TextView idTextView;
	private ImageView imageView;// 头图片

	/**
	 * Set to "<currentUser>.png" when camera or gallery is chosen; it must still hold that name
	 * when the crop result arrives, because onActivityResult decodes and uploads the file under
	 * it.
	 */
	private String imageName;
	/**
	 * Set only after inflation in onCreateView, so lazyLoad never looks up views before the layout
	 * exists.
	 */
	private boolean isPrepared;

	private TextView goldTextView;
	View view;

	private LinearLayout btLogin;

	private LinearLayout llRecharge;
	private LinearLayout llTask;
	private LinearLayout llComplete;
	private LinearLayout llLifePhoto;
	private LinearLayout llModify;
	private LinearLayout llGetGold;
	private LinearLayout kefu;
	private LinearLayout Appupdate;
	/**
	 * Kept so that a later goldThread call and onDestroy can cancel the running poll.
	 */
	private Timer goldTimer;// 获取金币的线程

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for the AlertDialog builders, which need an Activity rather than the application
		// context.
		this.context = activity;
	}

	Activity context;

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ten-second poll; without this the timer thread would keep requesting and
		// posting to handler after the fragment is gone.
		if (goldTimer != null) {
			goldTimer.cancel();
		}
	}

	/**
	 * Handler tied to the looper of the thread that builds the fragment; arg1 0 puts msg.obj into
	 * the gold label, while 1 (upload) and 2 (withdrawal) show msg.obj as a short toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case 0:
				goldTextView.setText((String) msg.obj);
				break;

			case 1:

				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;

			case 2:
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 
	 * @方法说明：每10秒获取一次金币数
	 * @方法名称：goldThread
	 * @返回值：void
	 */
	private void goldThread() {

		// Cancels any earlier timer, so each lazyLoad pass leaves only one poll running.
		if (goldTimer != null) {
			goldTimer.cancel();
		}
		final Timer timer = new Timer();
		goldTimer = timer;
		// The first run is after 1000 ms, then one run every 10000 ms, all on the Timer's single
		// background thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				// Logout sets currentUser to null, so the next tick ends the timer itself.
				if (TApplication.currentUser == null) {
					timer.cancel();
				} else {
					// Prepares a looper only on the first tick, because Looper.prepare may be
					// called once per thread and every tick reuses the same Timer thread.
					Looper loop = Looper.myLooper();
					if (loop == null) {
						Looper.prepare();
					}
					// SyncHttpClient blocks the timer thread until the reply, so onSuccess runs
					// before the next tick; the balance goes through handler because views may
					// only be changed on the main thread.
					SyncHttpClient client = new SyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("name", TApplication.currentUser);
					client.post(TApplication.address + "/user/userSearchNoPassworld", params, new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {

							UserEntity userEntity = JsonParser.parserUserJson(response);

							String gold = userEntity.getVitual_gold();

							Message msg = new Message();
							msg.obj = gold;
							msg.arg1 = 0;
							handler.sendMessage(msg);
						}
					});
				}

			}
		}, 1000, 10000);

	}

	/**
	 * Reads the stored name, then that name's password, id and avatar path; the local file name is
	 * the text after the last slash, e.g. "/upload/pic/a.png" gives index 12 and "a.png", and a
	 * path without a slash gives index 0 and the whole string.
	 */
	private void showName() {
		String name = SharePreferenceUtils.getString("myself", "name");
		String password = SharePreferenceUtils.getString(name, "password");
		String id = SharePreferenceUtils.getString(name, "userid");
		String level = SharePreferenceUtils.getString(name, "level");
		String bitmapAddress = SharePreferenceUtils.getString(name, "bitmapAddress");// 图片地址
		int index = bitmapAddress.lastIndexOf("/") + 1;
		String image = Consts.IMAGE_PATH + "/" + bitmapAddress.substring(index);// 文件中是否存在该图片
		// A stored name and password with no stored userid starts a login tagged
		// "fragmentPersional".
		if ((!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(password)) && (TextUtils.isEmpty(id)))// 从账号登陆
		{
			UserEntity user = new UserEntity();
			user.setName(name);
			user.setPassword(password);
			LoginBizImpl loginBiz = new LoginBizImpl();
			loginBiz.login(user, "fragmentPersional");
		}
		// Re-reads name and id so the labels show any values the login call has already stored.
		name = SharePreferenceUtils.getString("myself", "name");// 上面有赋值
		id = SharePreferenceUtils.getString(name, "userid");
		nameTextView.setText(name);
		idTextView.setText(id);

		Log.i("TAGPersional", "userPic=" + image);
		// Uses the local copy in IMAGE_PATH when present; otherwise loads from the server address
		// joined with the stored path, and a failure there is only logged.
		File f = new File(image);
		if (f.exists()) {
			ImageLoadUtil.disPlaySdcardImage(getActivity(), image, imageView);
		} else {
			try {
				ImageLoadUtil.disPlayNetworkImage(getActivity(), TApplication.address + bitmapAddress, imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If isVisible is still false, lazyLoad returns here without binding any views.
		view = inflater.inflate(R.layout.fragment_persional, null);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// Both flags are required: the views must exist and the tab must be showing.
		if (!isPrepared || !isVisible) {
			return;
		} else {
			HomeActivity.currentPage = 4;
			// addFragmentView must run first, because addRegist and addExitListener set listeners
			// on the fields it fills; calling them earlier would dereference null views.
			addFragmentView(view);
			addRegist();
			this.addExitListener();

			// Name, avatar and gold polling only appear when the stored login flag is true.
			boolean loginFlag = SharePreferenceUtils.getBoolean("myself", "haveLogin");
			if (loginFlag) {
				showName();
				goldThread();// 获取金币
			}
		}
	}

	/**
	 * @方法说明：添加注册按钮的监听事件
	 * @方法名称：addRegist
	 * @返回值：void
	 */
	private void addRegist() {
		// The login row opens LoginActivity and finishes the host activity, unless
		// TApplication.thisLogin says a login already happened; the other rows instead check that
		// currentUser is non-empty.
		btLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TApplication.thisLogin) {
					Toast.makeText(getActivity(), "您已经登录", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
					intent.putExtra("getCurrent", 4);
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			}
		});
		llRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(TApplication.currentUser)) {
					Intent intent = new Intent(getActivity(), RechargeActivity.class);
					intent.putExtra("name", 5);
					intent.putExtra("getCurrent",4);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "您还未登录", Toast.LENGTH_LONG).show();
				}
			}
		});
		llTask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(TApplication.currentUser)) {
					// Copies the bundled asset into IMAGE_PATH in 1024-byte chunks until read
					// returns -1, so the share can use a file URI; try-with-resources closes both
					// streams, and a copy failure is logged while the share is still attempted.
					try (InputStream is = getActivity().getAssets().open("weixinpengyou.png");
						FileOutputStream fos = new FileOutputStream(new File(Consts.IMAGE_PATH, "weixinpengyou.png"))) {
						byte[] buffer = new byte[1024];
						int len = 0;
						while (true) {
							len = is.read(buffer);
							if (len == -1) {
								break;
							}
							fos.write(buffer, 0, len);
						}
					
					} catch (IOException e) {
						e.printStackTrace();
					}
					File file = new File(Consts.IMAGE_PATH, "weixinpengyou.png");
					try{
					// Any failure to start the share activity, such as no app handling that
					// component, is reported as the app not being installed.
					shareToFriend(file);
					}catch(Exception e){
						e.printStackTrace();
						Toast.makeText(getActivity(), "您还未安装微信哦！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "您还未登录", Toast.LENGTH_LONG).show();
				}
			}
		});
		// 在线客服按钮添加监听器
		kefu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opens a chat URI with ACTION_VIEW; when nothing handles it the exception is
					// only logged.
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000000"; 
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 版本更新按钮的监听器
		Appupdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation first; only the positive button opens the download URI in
				// whatever app handles ACTION_VIEW.
				new AlertDialog.Builder(context).setTitle(R.string.warning).setIcon(R.drawable.icon_warning).setMessage("是否前往更新?")
						.setNegativeButton("取消", null).setPositiveButton("更新", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Uri uri = Uri.parse("http://update.example/app.apk");
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(it);

							}
						}).show();
			}
		});
		llComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(TApplication.currentUser)) {
					try {
						Intent intent = new Intent(getActivity(), CompleteDetailActivity.class);		
						// The "name" extra carries whatever SharePreferenceUtils.getUser returns
						// for the current user; any exception while starting the activity is only
						// logged.
						intent.putExtra("name",SharePreferenceUtils.getUser(TApplication.currentUser));
						intent.putExtra("getCurrent", 4);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), "您还未登录", Toast.LENGTH_LONG).show();
				}
			}
		});
		llModify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(TApplication.currentUser)) {
					Intent intent = new Intent(getActivity(), ModifyDetailActivity.class);
					intent.putExtra("getCurrent", 4);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "您还未登录", Toast.LENGTH_LONG).show();
				}
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(TApplication.currentUser)) {

					showCamera();
				} else {
					Toast.makeText(getActivity(), "亲，您还没有登录！", Toast.LENGTH_LONG).show();
				}

			}
		});
		// 生活照按钮的监听事件
		llLifePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "getCurrent" extra is set to 4 and then replaced with 5 in the logged-in
				// branch, which is the only branch that starts the activity, so it always receives
				// 5.
				Intent intent = new Intent(getActivity(), LifePhotoActivity.class);
				intent.putExtra("getCurrent", 4);
				if (!TextUtils.isEmpty(TApplication.currentUser)) {
					intent.putExtra("getCurrent", 5);
					intent.putExtra("name", TApplication.currentUser);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(), "亲，您还没有登录！", Toast.LENGTH_LONG).show();
				}
			}
		});
		// 提现按钮的监听事件
		llGetGold.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(TApplication.currentUser)) {
					LayoutInflater factory = LayoutInflater.from(getActivity());
					// The dialog is shown before its window content is replaced, and the last
					// setContentView with the layout id is the view tree that the findViewById
					// calls below search.
					final View textEntryView = factory.inflate(R.layout.dialog_get_gold, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					final AlertDialog dialog = builder.create();
					dialog.setView(context.getLayoutInflater().inflate(R.layout.dialog_get_gold, null));
					dialog.show();
					dialog.getWindow().setContentView(textEntryView);
					Window window = dialog.getWindow();
					window.setContentView(R.layout.dialog_get_gold);
					WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
					params.width = WindowManager.LayoutParams.WRAP_CONTENT;
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					params.gravity = Gravity.CENTER;
					dialog.getWindow().setAttributes(params);
					final EditText etGold = (EditText) window.findViewById(R.id.et_dialog);
					final TextView tvGold = (TextView) window.findViewById(R.id.tv_dialog);
					ImageView btGold = (ImageView) window.findViewById(R.id.bt_get_gold);
					etGold.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence text, int start, int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence text, int start, int count, int after) {
						}

						// Previews the gold needed as amount × 1.25 × 100, e.g. 2 gives 250.0;
						// empty text shows 0.0 and text that does not parse shows the amount
						// prompt.
						@Override
						public void afterTextChanged(Editable text) {
							if (TextUtils.isEmpty(text.toString())) {
								double a = 0;
								tvGold.setText("您需要" + a * 1.25 * 100 + "金币");
							} else {
								try {
									double a = Double.parseDouble(text.toString());
									tvGold.setText("您需要" + a * 1.25 * 100 + "金币");
								} catch (NumberFormatException e) {
									tvGold.setText("请输入金额");
								}

							}

						}
					});

					btGold.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Text that does not parse is blanked, so the single empty check
							// rejects both empty and non-numeric input.
							String money = etGold.getText().toString();
							try {
								Double.parseDouble(money);
							} catch (NumberFormatException e) {
								money = "";// 不是金额
							}
							if (TextUtils.isEmpty(money)) {
								tvGold.setText("请输入金额");
							} else {

								// Compares the stored balance with the gold needed, e.g. balance
								// "300" and amount "2" need 250.0, which is not more than 300, so
								// the request is sent; a stored balance that does not parse throws
								// here.
								String preGold = SharePreferenceUtils.getString(TApplication.currentUser, "vitualgold");
								if (!(Double.parseDouble(preGold) < (Double.parseDouble(money) * 1.25 * 100))) {
									RequestParams params = new RequestParams();
									String name = SharePreferenceUtils.getString("myself", "name");
									String user_id = SharePreferenceUtils.getString(name, "userid");
									params.put("users_name", name);
									params.put("user_id", user_id);
									params.put("money", money);
									// Posted asynchronously and the dialog closes at once; only a
									// "0000" statusCode is reported (arg1 2), and any other reply
									// is silent.
									TApplication.asyncHttpClient.post(TApplication.address + "/user/withdrawals", params,
											new JsonHttpResponseHandler() {

												@Override
												public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
													try {
														if (response.getString("statusCode").equals("0000")) {
															Message message = new Message();
															message.arg1 = 2;
															message.obj = "提现成功";
															handler.sendMessage(message);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
									dialog.dismiss();
								}else{
									Toast.makeText(getActivity(), "您的钱好像不够哦！", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				} else {
					Toast.makeText(getActivity(), "亲，请先登录,才能提现哦！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Fills the view fields from the inflated layout; until this runs they are all null.
	 */
	protected void addFragmentView(View view) {
		exitTextView = (LinearLayout) view.findViewById(R.id.ll_fragment_exit);
		nameTextView = (TextView) view.findViewById(R.id.textView_name);
		idTextView = (TextView) view.findViewById(R.id.textView_id);
		imageView = (ImageView) view.findViewById(R.id.imageView_persional);
		btLogin = (LinearLayout) view.findViewById(R.id.tv_fragment_login);
		goldTextView = (TextView) view.findViewById(R.id.textView_gold);// 金币数

		llRecharge = (LinearLayout) view.findViewById(R.id.ll_frament_persional_rechrgeGold);
		llModify = (LinearLayout) view.findViewById(R.id.ll_frament_persional_modify);
		llComplete = (LinearLayout) view.findViewById(R.id.ll_frament_persional_complete);
		llLifePhoto = (LinearLayout) view.findViewById(R.id.ll_frament_persional_photo);
		llTask=(LinearLayout) view.findViewById(R.id.ll_frament_persional_task);
		llGetGold = (LinearLayout) view.findViewById(R.id.ll_frament_persional_getGold);
		kefu = (LinearLayout) view.findViewById(R.id.ll_frament_persional_kefu);
		Appupdate = (LinearLayout) view.findViewById(R.id.ll_frament_persional_update);

	}

	/**
	 * 
	 * @方法说明：退出按钮监听器
	 * @方法名称：addExitListener
	 * @返回值：void
	 */
	private void addExitListener() {
		// Acts only when the stored login flag is true; on confirm it resets the labels and
		// avatar, clears the flag, the default name, currentUser and thisLogin, and disconnects
		// TApplication.connection, while clearing currentUser also stops the gold timer on its
		// next tick.
		exitTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean loginFlag = SharePreferenceUtils.getBoolean("myself", "haveLogin");
				if (loginFlag) {
					AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.exit_login).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							nameTextView.setText("请登录");
							nameTextView.setTextColor(Color.WHITE);
							idTextView.setText("赢积分，快速升级");
							idTextView.setTextColor(Color.WHITE);
							SharePreferenceUtils.putBoolean("myself", "haveLogin", false);
							TApplication.currentUser = null;
							TApplication.thisLogin = false;// 恢复登录状态

							SharePreferenceUtils.putString("myself", "name", "");// 清空默认登陆账号
							imageView.setImageResource(R.drawable.ic_launcher);
							TApplication.connection.disconnect();
	

						}
					}).create();

					dialog.show();
				}
			}
		});

	}

	/**
	 * 显示拍照对话框
	 */
	private void showCamera() {

		// Shows a three-choice dialog built from dialog_alert: camera, gallery or cancel.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,dialog_alert.xml文件中定义view内容

		window.setContentView(R.layout.dialog_alert);
		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("拍照");
		tv_paizhao.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				// 用户名为图片名字
				imageName = TApplication.currentUser + ".png";
				File file = new File(Consts.IMAGE_PATH + "/" + imageName);
				if (file.exists()) {
					file.delete();
				}
				File files = new File(Consts.IMAGE_PATH);
				if (!files.exists()) {
					files.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to that file, so the result Intent is not read
				// for the PHOTO_REQUEST_TAKEPHOTO case.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Consts.IMAGE_PATH, imageName)));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				dlg.cancel();
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("相册");
		tv_xiangce.setOnClickListener(new View.OnClickListener() {
			// 选择从相册中获取

			public void onClick(View v) {
				imageName = TApplication.currentUser + ".png";
				File file = new File(Consts.IMAGE_PATH + "/" + imageName);
				if (file.exists()) {
					file.delete();
				}
				File files = new File(Consts.IMAGE_PATH);
				if (!files.exists()) {
					files.mkdirs();
				}
				// Gallery picks get the same file preparation, because the later crop step writes
				// its output to that path.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				dlg.cancel();
			}
		});
		TextView tv_dismiss = (TextView) window.findViewById(R.id.tv_content3);
		tv_dismiss.setText("取消");
		tv_dismiss.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled pick or crop, are ignored and super is
		// not called for them.
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			// Both sources go to the crop step with 480; the camera result is read from the known
			// file, and the gallery result from the returned data URI.
			case PHOTO_REQUEST_TAKEPHOTO:
				startPhotoZoom(Uri.fromFile(new File(Consts.IMAGE_PATH + "/" + imageName)), 480);
				break;
			case PHOTO_REQUEST_GALLERY:
				if (data != null) {
					startPhotoZoom(data.getData(), 480);
				}
				break;
			case PHOTO_REQUEST_CUT:
				// The crop wrote its PNG to the imageName file; it is shown at once, remembered
				// under "imagePersional" and uploaded as "myfile" with the stored name, and if the
				// file is missing the exception is logged and the request is still posted.
				Bitmap bitmap = BitmapFactory.decodeFile(Consts.IMAGE_PATH + "/" + imageName);
				SharePreferenceUtils.putString("myself", "imagePersional", imageName);
				imageView.setImageBitmap(bitmap);
				// 发送以下代码存入到服务器
				final String name = SharePreferenceUtils.getString("myself", "name");
				RequestParams params = new RequestParams();
				File file = new File(Consts.IMAGE_PATH + "/" + imageName);
				try {
					params.put("myfile", file);
					params.put("name", name);
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				}
				TApplication.asyncHttpClient.post(TApplication.address + "/user/upload", params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							// On "0000" the server's picture path is stored for this name, a toast
							// is sent through handler (arg1 1), the pager is moved to item 4 and
							// the avatar is reloaded with the same local-or-network rule as
							// showName.
							if (response.getString("statusCode").equals("0000")) {
								Log.i("TAGPersional", "response=" + response.toString());

								UserEntity user = JsonParser.parserUserJson(response);
								String bitmapAddress = user.getUser_picture();// 保存本地头像
								SharePreferenceUtils.putString(name, "bitmapAddress", bitmapAddress);
								Message msg = new Message();
								msg.arg1 = 1;
								msg.obj = "上传成功";
								handler.sendMessage(msg);
								HomeActivity.viewPager.setCurrentItem(4);
								int index = bitmapAddress.lastIndexOf("/") + 1;
								String image = Consts.IMAGE_PATH + "/" + bitmapAddress.substring(index);
								File f = new File(image);
								if (f.exists()) {
									ImageLoadUtil.disPlaySdcardImage(getActivity(), image, imageView);
								} else {
									ImageLoadUtil.disPlayNetworkImage(getActivity(), TApplication.address + bitmapAddress, imageView);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 截取照片，并且保存
	 * 
	 * @param uri
	 * @param size
	 */
	@SuppressLint("SdCardPath")
	private void startPhotoZoom(Uri uri, int size) {
		// Requests a crop that writes a PNG into the same imageName file; return-data false makes
		// the result a file, not a bitmap extra, and the reply arrives as PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		// crop=true有这句才能出来最后的裁剪页面.
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", false);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Consts.IMAGE_PATH + "/" + imageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 获取当前的时间
	 * 
	 * @return 时间String
	 */

	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		// Formats month, day, hour, minute, second, then milliseconds with "SS", which pads to at
		// least two digits, so the result is 12 or 13 characters long.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}
	
	private void shareToFriend(File file){	
		// Sends the image file as EXTRA_STREAM to a fixed explicit component; if that package is
		// absent, startActivity throws, and the caller catches it.
		Intent intent=new Intent();

		ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction("android.intent.action.SEND");
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		startActivity(intent);
	}
}
