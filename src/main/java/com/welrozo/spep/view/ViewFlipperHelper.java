/*
 * Hosts ViewBase screens in one ViewFlipper and moves between them. addView stores each ViewBase
 * as the tag of its root View, and touch handling, getCurrentView, show and back navigation all
 * recover the screen from the displayed child's tag. show runs the close/init callbacks, records
 * the outgoing screen as previousChild and sets the back button from viewType. onClickBackButton
 * sends certain screen classes to fixed targets and otherwise returns to previousChild. down_x and
 * up_x carry one swipe from touch-down to touch-up.
 */
package com.welrozo.spep.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.IUCSActivity;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.activity.UCSActivityHelper;
import com.welrozo.spep.activity.activity_main;

public class ViewFlipperHelper {

	private ViewFlipper viewFlipper = null;
	private View mainView = null;

	protected activity_main activity_main = null;
	
	int[] imageItems;

	public ViewFlipperHelper(ViewFlipper aViewFlipper, activity_main aActivity_main) {
		viewFlipper = aViewFlipper;
		activity_main = aActivity_main;
		viewFlipper.setInAnimation(null);
		viewFlipper.setOutAnimation(null);
		
		// horizontal swipe: left -> onChangeView(0), right -> onChangeView(1)
		viewFlipper.setOnTouchListener( new View.OnTouchListener() { 
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
				// Events for other views return false; all flipper events are consumed. A
				// right-to-left swipe calls onChangeView(0) on the displayed screen, left-to-right
				// calls onChangeView(1), and equal x calls neither.
				if(v == viewFlipper) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						down_x = event.getX();
					}
					else if (event.getAction() == MotionEvent.ACTION_UP) {
						up_x = event.getX();
						if(up_x < down_x) {
							try {
								View lview = viewFlipper.getCurrentView();
								if (lview != null) {
									Object tag = lview.getTag();
									if (tag != null) {
										ViewBase vb = (ViewBase) tag;
										vb.onChangeView(0);
									}
								}
							} catch (Exception e) { }
							return true;
						}
						else if(up_x > down_x) {
							try {
								View lview = viewFlipper.getCurrentView();
								if (lview != null) {
									Object tag = lview.getTag();
									if (tag != null) {
										ViewBase vb = (ViewBase) tag;
										vb.onChangeView(1);
									}
								}
							} catch (Exception e) { }
							return true;
						}
						
					}
					return true;
				}
				return false;
			}
		});		
	}
	
	//get main view 
	public View GetMainView() {
		return mainView;
	}
	
	//add new view 
	public void addView(ViewBase view) {
		try {
			// The tag must be set before the View is attached, because every lookup of the current
			// screen reads it. If GetView returns null, the exception is swallowed and nothing is
			// added.
			view.GetView().setTag(view);
			view.onAddView();
			viewFlipper.addView(view.GetView());
		} catch (Exception e) { }
	}
	
	//check exist of view
	public boolean hasView(ViewBase view) {
		try {
			for(int i = 0; i < viewFlipper.getChildCount(); i++) {
				// Membership is by View identity.
				if(viewFlipper.getChildAt(i) == view.GetView()) {
					return true;
				}
			}
		} catch (Exception e) { }
		return false;
	}
	
	//remove view(does't call GC)
	public void removeView(ViewBase view) {
		try {
			// Clearing the link first keeps a removed screen from pointing back at another.
			// onRemoveView runs while the View is still attached.
			view.setPreviousChild(null);
			view.onRemoveView();
			viewFlipper.removeView(view.GetView());
		} catch (Exception e) { }
	}	
	
	//get current view 
	public ViewBase getCurrentView() {
		try {
			View lview = viewFlipper.getCurrentView();
			if(lview != null) {
				Object tag = lview.getTag();
				if(tag != null) {
					return (ViewBase) tag;
				}
			}
		} catch (Exception e) { }
		return null;
	}
	
	//show view 
	public void show(ViewBase view, int direction) {
		try {
			// Direction 0 uses the left push animations, 1 the right ones, and any other value
			// switches animation off.
			if(direction == 0) {
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity_main, R.anim.push_left_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity_main, R.anim.push_left_out));
			} else if(direction == 1){
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity_main, R.anim.push_right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity_main, R.anim.push_right_out));
			} else {
				viewFlipper.setInAnimation(null);
				viewFlipper.setOutAnimation(null);				
			}
			
			// If the view is not a child of the flipper, nothing is shown and only the animations
			// have changed.
			for(int i = 0; i < viewFlipper.getChildCount(); i++) {
				if(viewFlipper.getChildAt(i) == view.GetView()) {
					View lview = viewFlipper.getCurrentView();
					// The outgoing screen is closed and recorded as the new screen's previousChild
					// before the new one is initialised and displayed. Showing the screen already
					// on display closes and re-initialises it and makes it its own previousChild.
					view.setPreviousChild(null);
					if(lview != null) {
						Object tag = lview.getTag();
						if(tag != null) {
							ViewBase vb = (ViewBase) tag;
							vb.onCloseView();
							view.setPreviousChild(vb);
						}
					}					
					view.onInitView();
					viewFlipper.setDisplayedChild(i);
					
					try {
						if(view.viewType == 0) {
							activity_main.showBackButton(true);
						} else {
							activity_main.showBackButton(false);
						}
					} catch (Exception e) { }
					break;
				}
			}			
		} catch (Exception e) { }
	}
	
	// remove sub views (and the main view too if removeMain is set)
	public void removeAllView(boolean removeMain) {
		try {
			//don't use animation
			viewFlipper.setInAnimation(null);
			// Walking from the last child down keeps the indices of unvisited children valid as
			// children are removed. Only the in-animation is cleared.
			for(int i = viewFlipper.getChildCount() - 1; i > -1; i--) {
				View view = viewFlipper.getChildAt(i);
				Object tag = view.getTag();
				if (tag != null) {
					ViewBase vb = (ViewBase) tag;
					if(vb.GetViewType() == 0 || removeMain == true) {
						removeView(vb);
					}
				}
			}
		} catch (Exception e) { }
	}
	
	// back click logic
	public void onClickBackButton() {
		try {
			View lview = viewFlipper.getCurrentView();
			if (lview != null) {
				Object tag = lview.getTag();
				if (tag != null) {
					ViewBase vb = (ViewBase) tag;
					// These screens go back to fixed targets with the right push animation,
					// whatever previousChild holds.
					if (vb.getClass() == view_voca_test_study.class || vb.getClass() == view_voca_test_study_next.class) {
						ViewBase target = ViewBase.getView(view_voca_test.class, activity_main);
						if (target != null) {
							UCSActivity.getViewFlipperHelper().show(target, 1);
						}
					} else if(vb.getClass() == view_speaking_fluency_practice.class || vb.getClass() == view_speaking_fluency_practice_next.class){
						ViewBase target = ViewBase.getView(view_speaking_sentence_list.class, activity_main);
						if (target != null) {
							UCSActivity.getViewFlipperHelper().show(target, 1);
						}
					} else if (vb.getClass() == view_speaking_sentence_list.class) {
						// main 뷰
						ViewBase target = ViewBase.getView(view_speaking_main.class, activity_main);
						if (target != null) {
							UCSActivity.getViewFlipperHelper().show(target, 1);
						}
					// 메뉴 예외처리
					} else if (vb.getClass() == view_speaking_main.class || vb.getClass() == view_voca_main.class || 
							vb.getClass() == view_listening_list.class || vb.getClass() == view_express_pkg_list.class) {
						// Leaving a top-level menu screen removes every viewType 0 view, then
						// shows view_main and clears the main menu.
						removeAllView(false);
						ViewBase target = ViewBase.getView(view_main.class, activity_main);
						if (target != null) {
							UCSActivity.getViewFlipperHelper().show(target, 1);
						}
						activity_main.clearMainMenu();
					}  else if (vb.getClass() == view_voca_test.class) {
						// 문제뷰에서 백버튼 클릭시 단어뷰로 넘어감
						ViewBase target = ViewBase.getView(view_voca_main.class, activity_main);
						if (target != null) {
							UCSActivity.getViewFlipperHelper().show(target, 1);
						}
					} else {
						// Any other screen goes back only if it is a sub view with a recorded
						// previousChild; otherwise the click does nothing.
						if (vb.GetViewType() == 0 && vb.getPreviousChild() != null) {
							boolean complete = false;
							ViewBase previous = vb
									.getPreviousChild();
							if (previous != null) {
								for (int i = 0; i < viewFlipper
										.getChildCount(); i++) {
									if (viewFlipper.getChildAt(i) == previous
											.GetView()) {
										vb.onCloseView();
										previous.onInitView();
										viewFlipper
												.setInAnimation(AnimationUtils
														.loadAnimation(
																activity_main,
																R.anim.push_right_in));
										viewFlipper
												.setOutAnimation(AnimationUtils
														.loadAnimation(
																activity_main,
																R.anim.push_right_out));
										viewFlipper.setDisplayedChild(i);
										// Returning to a main view also clears the main menu.
										if (previous.GetViewType() == 1) {
											// main view
											clearMainMenu();
										}

										try {
											if (previous.viewType == 0) {
												activity_main
														.showBackButton(true);
											} else {
												activity_main
														.showBackButton(false);
											}
										} catch (Exception e) {
										}
										vb.setPreviousChild(null);
										complete = true;
										break;
									}
								}
							}
							// When the recorded screen is no longer a child of the flipper, all
							// sub views are removed instead.
							if (complete == false) {
								removeAllView(false);
							}
						}
					}
				}
			}
		} catch (Exception e) { }
	}
	
	/**
	 * Finds the registered activity_main through UCSActivityHelper rather than using the field.
	 */
	private void clearMainMenu() {
		try {
			IUCSActivity ucsActivity = UCSActivityHelper.getUCSView(activity_main.class);
			if(ucsActivity != null) {
				((activity_main)ucsActivity).clearMainMenu();
			}
		} catch (Exception e) { }
	}
	
	/**
	 * An UP with no DOWN before it compares against the previous gesture's start, or zero at
	 * first.
	 */
	float down_x;
	float up_x;
}
