/*
 * Builds the settings menu screen: the layout is inflated once at construction, and onAddView
 * wires six buttons that each either open another ViewBase screen in the shared view flipper or
 * start an email chooser. Screens are fetched by class through ViewBase.getView and shown with
 * UCSActivity.getViewFlipperHelper().show. Every handler swallows exceptions, so a failed step
 * leaves the menu as it was. onAddView must run before any click, because the button fields stay
 * null until then.
 */
package com.welrozo.spep.view;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welrozo.spep.R;
import com.welrozo.spep.activity.UCSActivity;
import com.welrozo.spep.myinfo.Myinfo;

public class view_config_main extends ViewBase {

	Button btnMyPage = null;
	Button btnNotice = null;
	Button btnFaq = null;
	Button btnHelp = null;
	Button btnConfig = null;
	Button ButtonDonga = null;
	String befPkgID = "";

	/**
	 * Inflates with no parent, so the view is attached only when the flipper adds it; child
	 * lookups wait for onAddView.
	 */
	public view_config_main(UCSActivity main) {
		super(main);

        LayoutInflater factory = LayoutInflater.from(main); 

		view = factory.inflate(R.layout.view_config_main, null);
	}

	public void onAddView() {
		try {

			// Each lookup is cast to Button. If an id is not in the layout, the field is null and
			// its setOnClickListener throws; the outer catch swallows that, so the buttons after
			// it stay unwired.
			btnMyPage = (Button)view.findViewById(R.id.btnMyPage);
			btnNotice = (Button)view.findViewById(R.id.btnNotice);
			btnFaq = (Button)view.findViewById(R.id.btnFaq);
			btnHelp = (Button)view.findViewById(R.id.btnHelp);
			btnConfig = (Button)view.findViewById(R.id.btnConfig);

			ButtonDonga = (Button)view.findViewById(R.id.ButtonDonga);

			// 사용자발송요금리스트
			btnMyPage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// A null result from getView is skipped, so the click does nothing.
						ViewBase lview = ViewBase.getView(view_express_record_list.class, mainActivity);

						if(lview != null) {
							UCSActivity.getViewFlipperHelper().show(lview, 0);
						}
					}
					catch(Exception e) {}
				}
			});

			// 공지사항
			btnNotice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						ViewBase lview = ViewBase.getView(view_config_notify.class, mainActivity);

						if(lview != null) {
							UCSActivity.getViewFlipperHelper().show(lview, 0);
						}
					}
					catch(Exception e) {}
				}
			});

			// FAQ
			btnFaq.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						ViewBase lview = ViewBase.getView(view_config_faq.class, mainActivity);

						if(lview != null) {
							UCSActivity.getViewFlipperHelper().show(lview, 0);
						}
					}
					catch(Exception e) {}
				}
			});

			// 관리자에게 메일 문의
			btnHelp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Uri uri = Uri.parse("mailto:helpdesk@mail.example");

						Intent sendIntent = new Intent(Intent.ACTION_SEND, uri );

						sendIntent.putExtra(Intent.EXTRA_SUBJECT, "SPEP 관리자에게 문의하기");
						// setType clears the mailto data URI given to the constructor, so the
						// recipient reaches the mail app only through EXTRA_EMAIL below.
						sendIntent.setType("text/csv");

						String[] tos = {"helpdesk@mail.example"};
						String body = "문의 해주셔서 감사합니다.\r\n확인후 답변 드리겠습니다.\r\n\r\n[이름]\r\n\r\n[연락처]\r\n\r\n[사번]\r\n\r\n[지역]\r\n\r\n[회사]\r\n\r\n[이메일]\r\n\r\n[문의내용]\r\n";

						sendIntent.putExtra(Intent.EXTRA_EMAIL, tos);
						sendIntent.putExtra(Intent.EXTRA_TEXT, body);

						// Wrapping the intent in a chooser lets the user pick which app sends it.
						mainActivity.startActivity(Intent.createChooser(sendIntent, "Send email"));
						
					}
					catch(Exception e) {}
				}
			});

			// 설정
			btnConfig.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						ViewBase lview = ViewBase.getView(view_config_setup.class, mainActivity);

						if(lview != null) {
							UCSActivity.getViewFlipperHelper().show(lview, 0);
						}
					}
					catch(Exception e) {}
				}
			});


			ButtonDonga.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// view_config_donga opens only when Myinfo.checkLicense returns true;
					// otherwise the click has no effect.
					try {
						// 라이선스
						if( Myinfo.checkLicense(mainActivity) )
						{
							ViewBase lview = ViewBase.getView(view_config_donga.class, mainActivity);

							if(lview != null) {
								UCSActivity.getViewFlipperHelper().show(lview, 0);
							}
						}
					}
					catch(Exception e) {}
				}
			});

		}
		catch(Exception e) {}

	}

	/**
	 * Only sets the caption; all listener wiring lives in onAddView.
	 */
	public void onInitView() {
		try
		{
			setCaption("System");
		}
		catch(Exception e) {}
	}

	public void onRemoveView() {}
	public void onCloseView() {}
	public void onChangeView(int direction) {}
	public void onReceivePhoneState(int State, String incomingNumber) {}
}
