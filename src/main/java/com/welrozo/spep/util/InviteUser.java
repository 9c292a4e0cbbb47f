/*
 * Offers a dialog for recommending the app through KakaoLink, SMS or email. The chosen index maps
 * to the position in items, and each branch builds and starts the matching intent from the saved
 * static context.
 */
package com.welrozo.spep.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.kakao.talk.KakaoLink;
import com.welrozo.spep.R;

public class InviteUser
{
	public static Context context = null;
	public static String[] items = new String[] {
					"카카오톡으로 소개하기",
					"SMS로 소개하기",
					"메일로 소개하기",
			};
	
	public static String message = "1472매트릭스"+"\r\n\r\n"+"1472매트릭스를 통해서 나만의 통화/문자 관리 및 수신 차단기능을 이용해보세요. "+"\r\n\r\n"+
			"사생활 보호프로젝트 그 첫번째 1472매트릭스를 소개합니다. "+"\r\n\r\n";
	
	public static String referenceURLString="안드로이드  마켓 : https://market.android.com/details?id=com.welrozo.calculator"+"&feature=search_result "+"\r\n\r\n";
	
	public static String appPackageId = "com.welrozo.calculator";	// 카카오톡 소개하기에서 사용됨
	public static String appVersion = "1.0";
	public static void showInviteView(Activity context_)
	{
		// Stored statically because the click listener below reads context, not the parameter.
		context = context_;
		try
		{			
			AlertDialog.Builder alert = new AlertDialog.Builder(context_);

			alert.setTitle(R.string.app_name);	

			alert.setItems(items, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{	
					try
					{
						// Index 0 needs the KakaoTalk app: when KakaoLink.isAvailable() is false,
						// a toast explains this instead of sending.
						if(which == 0)
						{							
							com.kakao.talk.KakaoLink kakaoLink=new KakaoLink(context, referenceURLString, appPackageId, appVersion, message,"UTF-8");

							if(kakaoLink.isAvailable())
							{
								context.startActivity(kakaoLink.getIntent());
							}
							else
							{
								Toast currentToast = Toast.makeText(context, "카카오톡으로 초대하기 기능은 카카오톡 어플이 설치 되어 있어야 이용 할 수 있습니다.", Toast.LENGTH_SHORT);
								currentToast.show();
							}
						}
						else if(which == 1)
						{		            
							// The SMS branch opens the messaging app with the text prefilled
							// through the "sms_body" extra and the mms-sms type.
							Intent it = new Intent(Intent.ACTION_VIEW);
							String txt = "[추천 앱] 1472매트릭스 "+"\r\n\r\n"+
									" 1472매트릭스를 통해서 나만의 통화/문자 관리 및 수신 차단기능을 이용해보세요."+"\r\n\r\n"+
									"안드로이드 마켓 : https://market.android.com/details?id=com.welrozo.calculator"+"&feature=search_result "+"\r\n\r\n";
							it.putExtra("sms_body", txt);
							it.setType("vnd.android-dir/mms-sms");
							context.startActivity(it);
						}
						else if(which ==2)
						{
							// The email branch sends its text through a chooser, so the user picks
							// the app. No recipient is filled in, because EXTRA_EMAIL is set to an
							// empty string.
							Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, "1472매트릭스 소개하기");
							sendIntent.setType("text/csv");
				
							String text="[추천 앱] 1472매트릭스"+"\r\n\r\n"+
								"1472매트릭스를 통해서 나만의 통화/문자 관리 및 수신 차단기능을 이용해보세요."+"\r\n\r\n"+
								"사생활 보호프로젝트 그 첫번째 1472매트릭스를 소개합니다."+"\t"+"\r\n\r\n"+
								"안드로이드  마켓 : https://market.android.com/details?id=com.welrozo.calculator"+"&feature=search_result "+"\r\n\r\n ";
				
							sendIntent.putExtra(Intent.EXTRA_EMAIL , "");
							sendIntent.putExtra(Intent.EXTRA_TEXT, text);
				
							context.startActivity(Intent.createChooser(sendIntent, "Send email"));
						}
					}
					catch(Exception ex){}
				}
			});
			
			alert.setNegativeButton("닫기", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();         
				}
			});
			
			alert.show();
		}
		catch(Exception ex){}
	}
}
