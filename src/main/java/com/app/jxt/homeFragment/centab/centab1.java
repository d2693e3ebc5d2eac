/*
 * Inflates a grid page once in onCreate and returns that same view from every onCreateView. A tap
 * on a grid position picks a screen. Positions 0 to 3 open directly. Positions 4 to 7 must first
 * pass three gates in order: MyPreference's getRow() equal to 2, the per-user isSave flag, then
 * the needMM check. Positions 8 to 11 only show a toast. Each failed gate starts its own activity
 * and returns at once. The two inner classes supply a press and release animation, and the same
 * index routing, for use on single views.
 */
package com.app.jxt.homeFragment.centab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.app.jxt.R;
import com.app.jxt.adapter.Centab1Adapter;
import com.app.jxt.ui.LoginActivity;
import com.app.jxt.ui.SetPasswordActivity;
import com.app.jxt.ui.ckfd.FaDanListActivity;
import com.app.jxt.ui.clxx.CarInformation;
import com.app.jxt.ui.ggyw.NewsListActivity;
import com.app.jxt.ui.jtjs.JingShi;
import com.app.jxt.ui.jtxc.XieChaActivity;
import com.app.jxt.ui.jzxx.IDcardInformation;
import com.app.jxt.ui.lktx.LocationModeSourceActivity;
import com.app.jxt.ui.wfcx.WeiFaInfoList;
import com.app.jxt.ui.wo.MemberFragmentActivity;
import com.app.jxt.util.MyPreference;

public class centab1 extends Fragment {
	private GridView gv;
	private View centView1;

	private String[] name = new String[] { "com.app.jxt.tab1.GongGao.class" };
	/**
	 * Normal and pressed drawables for items 1 to 8 are kept in the same order, so index i in one
	 * array matches index i in the other.
	 */
	private final int[] image_ids = { R.drawable.t1, R.drawable.t2,
			R.drawable.t3, R.drawable.t4, R.drawable.t5, R.drawable.t6,
			R.drawable.t7, R.drawable.t8, };
	private final int[] images_touch = { R.drawable.t1_press,
			R.drawable.t2_press, R.drawable.t3_press, R.drawable.t4_press,
			R.drawable.t5_press, R.drawable.t6_press, R.drawable.t7_press,
			R.drawable.t8_press };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is built here, before onCreateView runs. That lets every later onCreateView
		// call hand back this one instance instead of inflating again.
		Init();
	}

	/*
	 * 初始化界面
	 */
	private void Init() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The activity's cent_tab_main container supplies layout parameters only. Because
		// attachToRoot is false, the view is not added to that container.
		centView1 = inflater.inflate(R.layout.activity_home_ctab1,
				(ViewGroup) getActivity().findViewById(R.id.cent_tab_main),
				false);
		gv = (GridView) centView1.findViewById(R.id.gridView1);
		final Centab1Adapter adapter = new Centab1Adapter(getActivity());
		gv.setAdapter(adapter);
		gv.setFocusable(true);
		gv.setOnItemClickListener(new OnItemClickListener() {
			// Holds the last tapped position; each click overwrites it before it is read.
			private int tab;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tab = position;
				Intent intent = new Intent();
				// Positions 0 to 7 reach the shared putExtra and startActivity at the end unless a
				// gate returns early. Positions 8 to 11 only toast, and positions above 11 do
				// nothing.
				if (tab < 8) {
					if (tab == 0) {
						intent.setClass(getActivity(), NewsListActivity.class);
					} else if (tab == 1) {
						intent.setClass(getActivity(), XieChaActivity.class);
					} else if (tab == 2) {
						intent.setClass(getActivity(), JingShi.class);
					} else if (tab == 3) {
						intent.setClass(getActivity(),
								LocationModeSourceActivity.class);
					} else {
						// Positions 4 to 7 need getRow() to equal 2. Otherwise the user goes to
						// MemberFragmentActivity with a path extra naming the requested entry; for
						// example, position 6 gives path jzxx.
						if (MyPreference.getInstance(centab1.this.getActivity())
								.getRow() != 2) {
							Toast.makeText(getActivity(), "亲，必须先登录或者注册才能看到哦，先登录一下吧。",
									Toast.LENGTH_SHORT).show();
							intent.setClass(getActivity(),
									MemberFragmentActivity.class);
							System.out
									.println("tab=================================="
											+ tab);
							switch (tab) {
							case 4:
								intent.putExtra("path", "wfcx");
								break;
							case 5:
								intent.putExtra("path", "clxx");
								break;
							case 6:
								intent.putExtra("path", "jzxx");
								break;
							case 7:
								intent.putExtra("path", "jfjl");
								break;

							default:
								break;
							}
							// This path uses the fragment's own startActivity and returns, so it
							// never gets the id extra added below.
							startActivity(intent);
							return;
						}
						// The flags live in a SharedPreferences file named by the current user's
						// id, so each user has a separate set. A missing isSave key reads as false
						// and forces SetPasswordActivity first.
						SharedPreferences preferences = getActivity()
								.getSharedPreferences(
										MyPreference.getInstance(
												getActivity()).getUser_Jxt_ID(),
										Context.MODE_PRIVATE);
						boolean setP = preferences.getBoolean("isSave", false);
						if (!setP) {
							intent.setClass(getActivity(),
									SetPasswordActivity.class);
							startActivity(intent);
							return;
						} else {
							// For each protected entry, LoginActivity is shown only when needMM
							// and that entry's own flag (wfcxMM, clxxMM, jzxxMM or jfjlMM) are
							// both true. It receives the position as a string in the tab extra.
							if (tab == 4) {
								// Reopens the same per-user file that preferences read above.
								SharedPreferences perferencesw = getActivity()
										.getSharedPreferences(
												MyPreference.getInstance(
														getActivity())
														.getUser_Jxt_ID(),
												Context.MODE_PRIVATE);
								boolean needM = perferencesw.getBoolean(
										"needMM", false);
								boolean mm = perferencesw.getBoolean("wfcxMM",
										false);
								if (needM && mm) {
									intent.setClass(getActivity(),
											LoginActivity.class);
									intent.putExtra("tab", tab + "");
									startActivity(intent);
									return;
								}
								// WeiFaInfoList gets path weifa as well as the id extra added
								// below.
								intent.putExtra("path", "weifa");
								intent.setClass(getActivity(),
										WeiFaInfoList.class);
							} else if (tab == 5) {
								SharedPreferences perferences = getActivity()
										.getSharedPreferences(
												MyPreference.getInstance(
														getActivity())
														.getUser_Jxt_ID(),
												Context.MODE_PRIVATE);
								boolean needM = perferences.getBoolean(
										"needMM", false);
								boolean mm = perferences.getBoolean("clxxMM",
										false);
								if (needM && mm) {
									intent.setClass(getActivity(),
											LoginActivity.class);
									intent.putExtra("tab", tab + "");
									startActivity(intent);
									return;
								}
								intent.setClass(getActivity(),
										CarInformation.class);
							} else if (tab == 6) {
								SharedPreferences pref = getActivity()
										.getSharedPreferences(
												MyPreference.getInstance(
														getActivity())
														.getUser_Jxt_ID(),
												Context.MODE_PRIVATE);
								boolean needM = pref
										.getBoolean("needMM", false);
								boolean mm = pref.getBoolean("jzxxMM", false);
								if (needM && mm) {
									intent.setClass(getActivity(),
											LoginActivity.class);
									intent.putExtra("tab", tab + "");
									startActivity(intent);
									return;
								}
								intent.setClass(getActivity(),
										IDcardInformation.class);
							} else if (tab == 7) {
								SharedPreferences pref = getActivity()
										.getSharedPreferences(
												MyPreference.getInstance(
														getActivity())
														.getUser_Jxt_ID(),
												Context.MODE_PRIVATE);
								boolean needM = pref
										.getBoolean("needMM", false);
								boolean mm = pref.getBoolean("jfjlMM", false);
								if (needM && mm) {
									intent.setClass(getActivity(),
											LoginActivity.class);
									intent.putExtra("tab", tab + "");
									startActivity(intent);
									return;
								}
								Log.v("test:", getActivity().toString());
								intent.setClass(getActivity(),
										FaDanListActivity.class);
							}

						}
					}
					// The position goes along as an int id extra. Trace: position 5 with getRow()
					// 2, isSave true, needMM true and clxxMM false opens CarInformation with id 5.
					intent.putExtra("id", tab);
					getActivity().startActivity(intent);
				} else if (tab == 8) {
					Toast.makeText(getActivity(), "暂未开通", Toast.LENGTH_LONG)
							.show();
				} else if (tab == 9) {
					Toast.makeText(getActivity(), "暂未开通", Toast.LENGTH_LONG)
							.show();
				} else if (tab == 10) {
					Toast.makeText(getActivity(), "暂未开通", Toast.LENGTH_LONG)
							.show();
				} else if (tab == 11) {
					Toast.makeText(getActivity(), "暂未开通", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// removeAllViewsInLayout clears every child of that parent, not only this view. This frees
		// the retained view to be attached again, since a view can have only one parent.
		ViewGroup p = (ViewGroup) centView1.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return centView1;
	}

	/**
	 * Plays scale_anim_fangda on press and scale_anim_suoxiao on release on the view it is
	 * attached to. The tab field is stored, but onTouch never reads it.
	 */
	public class Tab1TouchListener implements OnTouchListener {
		public int tab = 0;

		public Tab1TouchListener(int tabIndex) {
			tab = tabIndex;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Animation sharkeAnim = AnimationUtils.loadAnimation(
						getActivity(), R.anim.scale_anim_fangda);
				v.startAnimation(sharkeAnim);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				Animation sharkeAnim = AnimationUtils.loadAnimation(
						getActivity(), R.anim.scale_anim_suoxiao);
				v.startAnimation(sharkeAnim);
			}
			// Returning false leaves the event unconsumed, so the view's own click handling still
			// runs after the animation starts.
			return false;
		}
	}

	/**
	 * Routes an index fixed at construction the same way the grid does for 0 to 7, with the same
	 * login, password and needMM gates.
	 */
	public class Tab1OnClickListener implements OnClickListener {
		public int tab = 0;

		public Tab1OnClickListener(int tabIndex) {
			tab = tabIndex;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (tab == 0) {
				intent.setClass(getActivity(), NewsListActivity.class);
			} else if (tab == 1) {
				intent.setClass(getActivity(), XieChaActivity.class);
			} else if (tab == 2) {
				intent.setClass(getActivity(), JingShi.class);
			} else if (tab == 3) {
				intent.setClass(getActivity(), LocationModeSourceActivity.class);
			} else {
				if (MyPreference.getInstance(getActivity()).getRow() != 2) {
					Toast.makeText(getActivity(), "亲，必须先登录或者注册才能看到哦，先登录一下吧。",
							Toast.LENGTH_SHORT).show();
					// Unlike the grid's login redirect, this one adds no path extra.
					intent.setClass(getActivity(), MemberFragmentActivity.class);
					startActivity(intent);
					return;
				}
				SharedPreferences preferences = getActivity()
						.getSharedPreferences(
								MyPreference.getInstance(getActivity())
										.getUser_Jxt_ID(), Context.MODE_PRIVATE);
				boolean setP = preferences.getBoolean("isSave", false);
				if (!setP) {
					intent.setClass(getActivity(), SetPasswordActivity.class);
					startActivity(intent);
					return;
				} else {
					if (tab == 4) {
						SharedPreferences perferencesw = getActivity()
								.getSharedPreferences(
										MyPreference.getInstance(getActivity())
												.getUser_Jxt_ID(),
										Context.MODE_PRIVATE);
						boolean needM = perferencesw.getBoolean("needMM",
								false);
						boolean mm = perferencesw.getBoolean("wfcxMM", false);
						if (needM && mm) {
							intent.setClass(getActivity(), LoginActivity.class);
							intent.putExtra("tab", tab + "");
							startActivity(intent);
							return;
						}
						intent.putExtra("path", "weifa");
						intent.setClass(getActivity(), WeiFaInfoList.class);
					} else if (tab == 5) {
						SharedPreferences perferences = getActivity()
								.getSharedPreferences(
										MyPreference.getInstance(getActivity())
												.getUser_Jxt_ID(),
										Context.MODE_PRIVATE);
						boolean needM = perferences
								.getBoolean("needMM", false);
						boolean mm = perferences.getBoolean("clxxMM", false);
						if (needM && mm) {
							intent.setClass(getActivity(), LoginActivity.class);
							intent.putExtra("tab", tab + "");
							startActivity(intent);
							return;
						}
						intent.setClass(getActivity(), CarInformation.class);
					} else if (tab == 6) {
						SharedPreferences pref = getActivity()
								.getSharedPreferences(
										MyPreference.getInstance(getActivity())
												.getUser_Jxt_ID(),
										Context.MODE_PRIVATE);
						boolean needM = pref.getBoolean("needMM", false);
						boolean mm = pref.getBoolean("jzxxMM", false);
						if (needM && mm) {
							intent.setClass(getActivity(), LoginActivity.class);
							intent.putExtra("tab", tab + "");
							startActivity(intent);
							return;
						}
						intent.setClass(getActivity(), IDcardInformation.class);
					} else if (tab == 7) {
						SharedPreferences pref = getActivity()
								.getSharedPreferences(
										MyPreference.getInstance(getActivity())
												.getUser_Jxt_ID(),
										Context.MODE_PRIVATE);
						boolean needM = pref.getBoolean("needMM", false);
						boolean mm = pref.getBoolean("jfjlMM", false);
						if (needM && mm) {
							intent.setClass(getActivity(), LoginActivity.class);
							intent.putExtra("tab", tab + "");
							startActivity(intent);
							return;
						}
						Log.v("test:", getActivity().toString());
						intent.setClass(getActivity(), FaDanListActivity.class);
					}
				}
			}
			// Reached only when no gate returned early. It sends the index as the int id extra
			// through the activity.
			intent.putExtra("id", tab);
			getActivity().startActivity(intent);
		}
	}
}
