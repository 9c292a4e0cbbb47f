/*
 * Chooses the greeting shown to the user and records each call as a login. getMotivationalMessage
 * raises a stored login counter and replaces the stored last-login time with now, both through
 * SharedObject. It then picks a message in a fixed priority: a milestone count, then the time
 * since the previous call, then for long gaps the last-used menu, then weekday or hour of day, and
 * finally a random quote. Every call writes these preferences, so calling it only to preview a
 * message still counts as a login.
 */
package com.welrozo.spep.util;

import android.content.Context;

import com.welrozo.spep.db.SharedObject;

import java.util.Date;
import java.util.Random;

public class Motivational_Msg {
	/**
	 * Message table indexed by group. Row 0 holds the milestone texts for counts 1, 3, 10, 20, 30,
	 * 50 and 100. Row 1 holds elapsed-time texts, of which only indexes 0 and 1 are read. Row 2
	 * holds the morning, lunch, evening and weekend texts in that order. Row 3 holds the 38 quotes
	 * drawn at random, each an English line and its Korean rendering separated by CRLF.
	 */
	private static final String Msg [][] = new String [][]{
		{ //연속성
		    "Congratulations! This is your first log in this period! Try to log in and practice everyday. Remember, practice makes perfect. Have fun!",
		    "Nice! You've logged in 3 times this period! Remember to practice at least once per day!",
			"Woohoo! You've logged in 10 times this period! Remember to practice different modules each time. It's important to be well-rounded:) Keep it up!",
			"Impressive! You've logged in 20 times this period!",
			"Fantastic! You've logged in 30 times this period!",
			"Amazing! You've logged in 50 times this period! Your diligence is exemplary!",
			"Unbelievable! You've logged in 100 times this period! I salute your dedication. Have you ever considered running for president? :)"
		},
		{ //마지막 접속 이후 경과 시간에 따른 메시지
			"Multiple log-ins in one day? I like your style! You're headed for success! Keep it up!",
			"Welcome back! Hope you're well rested because we have a lot to cover today! How about practicing the Listening Lab module?",
			"Long time no see! Were you on a business trip or something? I was worried! How about practicing the Listening Lab module?",
			"Do I know you? Oh, it's you! You've been gone for so long I almost forgot what you looked like! Well, better late than never:)"
		},
		{ //시간, 요일에 따른 메시지
			"Good morning! I hope traffic isn't too heavy today :) You're starting the day off right!",
		    "How was lunch? Want to get in a few quick lessons before starting the afternoon?",
			"Hope you had a great day at work! I've been waiting for you!",
			"Fantastic! Studying hard on the weekend too! How about practicing the Express Yourself module? :)"
		},
		{
		"Success is never final. (Sir Winston Churchill)\r\n성공이 끝은 아니다.",                               // 0
		"Eighty percent of success is showing up. (Woody Allen)\r\n성공의 8할은 일단 출석하는 것이다.",             // 1
		"You always pass failure on the way to success. (Mickey Rooney)\r\n성공하기까지는 항상 실패를 거친다.",     // 2
		"A minute's success pays the failure of years. (Robert Browning)\r\n단 1분의 성공이 몇 년의 실패를 보상한다.",  // 3
		"To freely bloom - that is my definition of success. (Gerry Spence)\r\n자유롭게 피어나기. 이것이 내가 내린 성공의 정의다.", // 4
		"You create your opportunities by asking for them. (Patty Hansen)\r\n기회를 찾아야 기회를 만든다.", // 5
		"Everything comes to him who hustles while he waits. (Thomas A. Edison)\r\n성공은 열심히 노력하며 기다리는 사람에게 찾아온다.",
		"Opportunity does not send letters of introduction. (Unknown)\r\n기회는 자기 소개서를 보내지 않는다.", // 7
		"Study the past if you would define the future. (Confucius)\r\n앞날을 결정짓고자 하면 옛것을 공부하라.", // 8
		"Sincerity is the way of Heaven. (Mencius)\r\n정성을 다하는 것이 곧 천도(天道)다. (지성이면 감천이다.)", // 9
		"Whatever you do, do cautiously, and look to the end. (Unknown)\r\n무얼하든 주의 깊게 하라, 그리고 목표를 바라보라.", // 10
		"Quality is never an accident; it is always the result of intelligent effort. (John Ruskin)\r\n품질이란 우연히 만들어지는 것이 아니라, 언제나 지적 노력의 결과이다.",
		"Happiness lies in the joy of achievement and the thrill of creative effort. (Franklin D. Roosevelt)\r\n행복은 성취의 기쁨과 창조적 노력이 주는 쾌감 속에 있다.",
		"The man who moves a mountain begins by carrying away small stones. (Confucius)\r\n산을 움직이려 하는 이는 작은 돌을 들어내는 일로 시작하느니라.",
		"If you want the present to be different from the past, study the past. (Baruch Spinoza)\r\n현재가 과거와 다르길 바란다면 과거를 공부하라.",
		"A man is but the product of his thoughts. What he thinks, he becomes. (Mahatma Gandhi)\r\n인간은 오직 사고(思考)의 산물일 뿐이다. 생각하는 대로 되는 법.",
		"Hope is a waking dream. (Aristotle)\r\n희망은 백일몽이다.",
		"While there's life, there's hope. (Cicero)\r\n삶이 있는 한 희망은 있다.",
		"Great hopes make great men. (Thomas Fuller)\r\n큰 희망이 큰 사람을 만든다.",
		"Hope is necessary in every condition. (Samuel Johnson)\r\n희망은 어떤 상황에서도 필요하다.",
		"Laughter is inner jogging. (Norman Cousins)\r\n웃음은 마음의 조깅이다.",
		"A day without laughter is a day wasted. (Charlie Chaplin)\r\n웃음 없는 하루는 낭비한 하루다.",
		"To want to be what one can be is purpose in life. (Cynthia Ozick)\r\n자신이 될 수 있는 존재가 되길 희망하는 것이 삶의 목적이다.",
		"Perpetual optimism is a force multiplier. (Colin Powell)\r\n지속적인 긍정적 사고는 능력을 배가시킨다.",
		"The wisest men follow their own direction. (Euripides)\r\n가장 현명한 사람은 자신만의 방향을 따른다.",
		"Paradise is where I am. (Voltaire)\r\n내가 있는 곳이 낙원이라.",
		"Self-confidence is the first requisite to great undertakings. (Samuel Johnson)\r\n자신감은 위대한 과업의 첫째 요건이다.",
		"Genius is of no country. (Charles Churchill)\r\n천재에게 조국이란 없다.",
		"Concentration comes out of a combination of confidence and hunger. (Arnold Palmer)\r\n집중력은 자신감과 갈망이 결합하여 생긴다.",
		"Genius is nothing but a great capacity for patience. (Buffon)\r\n천재는 거대한 인내일 뿐이다.",
		"Self-respect is the cornerstone of all virtue. (John Herschel)\r\n자존이야말로 모든 미덕의 초석이다.",
		"The gratification comes in the doing, not in the results. (James Dean)\r\n만족은 결과가 아니라 과정에서 온다.",
		"Put yourself on view. This brings your talents to light. (Baltasar Gracian)\r\n자신을 내보여라. 그러면 재능이 드러날 것이다.",
		"Respect yourself and others will respect you. (Confucius)\r\n스스로 존경하면 다른 사람도 그대를 존경할 것이니라.",
		"Ability is of little account without opportunity. (Napoleon Bonaparte)\r\n기회 없는 능력은 쓸모가 없다.",
		"Better a diamond with a flaw than a pebble without. (Confucius)\r\n흠 없는 조약돌보다는 흠 있는 금강석이 더 나으니라.",
		"Respect a man, he will do the more. (James Howell)\r\n사람을 존경하라, 그러면 그는 더 많은 일을 해 낼 것이다.",
		"A genius is just a talented person who does his homework. (Thomas A. Edison)\r\n천재란 자신에게 주어진 일을 하는 재능 있는 사람일 뿐이다."}
		};


	/**
	 * Returns the chosen message, or an empty string if any step throws, because the catch below
	 * swallows the exception and Result keeps its initial value.
	 */
	public static String getMotivationalMessage(Context context)
	{
		String Result = "";
		try{
			// A missing count defaults to 0, so the first call sees 1 and gets the first milestone
			// text. The new value is saved at once and is what the next call reads.
			int loginCount = SharedObject.getProperty_int(context, "loginCount", 0);
			loginCount += 1;
			SharedObject.setProperty_int(context, "loginCount", loginCount);
			// The previous timestamp must be read before it is overwritten with the current time;
			// in the other order the gap computed below would always be near zero.
			long lastLogin = SharedObject.getProperty_long(context, "lastLogin", 0);
			SharedObject.setProperty_long(context, "lastLogin", System.currentTimeMillis());

			// Milestones win over every other rule: on the 10th call the gap and the clock are
			// never checked. Counts between milestones, and every count past 100, go to the else
			// branch.
			if ( 1 == loginCount)
				Result = Msg[0][0];
			else if (3 == loginCount)
				Result = Msg[0][1];
			else if (10 == loginCount)
				Result = Msg[0][2];
			else if (20 == loginCount)
				Result = Msg[0][3];
			else if (30 == loginCount)
				Result = Msg[0][4];
			else if (50 == loginCount)
				Result = Msg[0][5];
			else if (100 == loginCount)
				Result = Msg[0][6];
			else
			{
				// Milliseconds since the previous call. A missing timestamp defaults to 0, which
				// makes this the whole epoch time and selects the longest-gap branch.
				long now = System.currentTimeMillis();
				now -= lastLogin;

				// Bounds are in milliseconds: 1.5 * 24 * 1000 * 60 * 60 is 129,600,000, or 36
				// hours, and 2.5 days is 60 hours. A 40-hour gap picks Msg[1][0]. Exactly 60 hours
				// also picks it because the upper bound is inclusive, while 61 hours moves on to
				// the next test.
				if ( (1.5 * 24 * 1000 * 60 * 60) < now && (2.5 * 24 * 1000 * 60 * 60) >= now)
					Result = Msg[1][0];
				else if ( (2.5 * 24 * 1000 * 60 * 60) < now && (4 * 24 * 1000 * 60 * 60) >= now)
					Result = Msg[1][1];
				else
				{
					// Gaps over 4 days return a text naming a module chosen by the stored lastMenu
					// value 1 to 4. Any other lastMenu value, including the default 0, returns
					// nothing here and falls through to the weekday and hour rules, as do gaps of
					// 36 hours or less.
					if ( (4 * 24 * 1000 * 60 * 60) < now && (7 * 24 * 1000 * 60 * 60) >= now)
					{
						// 여기는 마지막 사용한 메뉴가 무엇인가에 따라 메시지 변경
						int lastMenu = SharedObject.getProperty_int(context, "lastMenu", 0);
						if (1 == lastMenu)
							return "Welcome back! Hope you're well rested because we have a lot to cover today! How about practicing the Listening Lab module?";
						else if(2 == lastMenu)
							return "Welcome back! Hope you're well rested because we have a lot to cover today! How about practicing the Biz Vocab Accelerator module?";
						else if(3 == lastMenu)
							return "Welcome back! Hope you're well rested because we have a lot to cover today! How about practicing the Speaking Trainer module?";
						else if(4 == lastMenu)
							return "Welcome back! Hope you're well rested because we have a lot to cover today! How about practicing the Express YourSelf module?";
					}
					else if (7 * 24 * 1000 * 60 * 60 < now)
					{
						// 여기는 마지막 사용한 메뉴가 무엇인가에 따라 메시지 변경
						int lastMenu = SharedObject.getProperty_int(context, "lastMenu", 0);
						if (1 == lastMenu)
							return "Long time no see! Were you on a business trip or something? I was worried! How about practicing the Listening Lab module?";
						else if(2 == lastMenu)
							return "Long time no see! Were you on a business trip or something? I was worried! How about practicing the Biz Vocab Accelerator module?";
						else if(3 == lastMenu)
							return "Long time no see! Were you on a business trip or something? I was worried! How about practicing the Speaking Trainer module?";
						else if(4 == lastMenu)
							return "Long time no see! Were you on a business trip or something? I was worried! How about practicing the Express YourSelf module?";
					}
					// Date.getDay and getHours use the device's default time zone, so the weekday
					// and hour are local time.
					Date date = new Date(System.currentTimeMillis());

					// getDay(): 0 = 일요일, 6 = 토요일
					int day = date.getDay();
					// Saturday (6) and Sunday (0) always get the weekend text, whatever the hour.
					if( 6 == day || 0 == day)
						 Result = Msg[2][3];
					else
					{
						int hour = date.getHours();

						// The ranges are inclusive and leave gaps: 10, 11, 15 to 17, 23 and 0 to 4
						// get a random quote. For example, a weekday call at 16:30 has hour 16 and
						// ends in row 3.
						if (hour >= 5 && hour <= 9)
							Result = Msg[2][0];
						else if (hour >= 12 && hour <= 14)
							Result = Msg[2][1];
						else if (hour >= 18 && hour <= 22)
							Result = Msg[2][2];
						else
						{
							Random rnd = new Random();
							// nextInt(38) yields 0 to 37, which covers exactly the 38 quotes in
							// row 3. A quote added without raising this bound is never picked.
							Result = Msg[3][rnd.nextInt(38)];
						}
					}
				}

			}
		}
		catch (Exception ex)
		{
		}
		return Result;
	}
}
