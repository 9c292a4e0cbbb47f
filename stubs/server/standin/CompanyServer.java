/*
 * Stand-in for the company's server, used by the start program and the tests (not part of the app):
 * the SOAP services spep_account.asmx, 1472_package.asmx and 1472_Notify.asmx, the package zips and
 * the Today's Expression audio under spep_donga/. It listens on 127.0.0.1 only, on a free port, and
 * answers from its own state, which the callers fill through the public members below.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CompanyServer
{
	public static final int PAGE_SIZE = 10;

	public static class User
	{
		public String id;
		public String password;
		public String employeeNo;
		public String device;
		public String pushId;
		public int pushType = 1;
		public int status = 0;
	}

	public static class Package
	{
		public int idx;
		public String pkgId;
		public int version;
		public int status;
		public String title;
		public String fileName;
		public String sortDate = today();
		public String startDate = today();
		public String endDate = today();
		public String regDate = today();
	}

	public static class Notice
	{
		public int uniqKey;
		public int notiType;
		public String title;
		public String regDate = today();
		public String startDate = today();
		public String endDate = today();
		public int visible = 1;
		public String link = "";
		public String fileName = "";
		public String contents;
		public int version;

		public Notice(int uniqKey, String title, String contents)
		{
			this.uniqKey = uniqKey;
			this.title = title;
			this.contents = contents;
		}
	}

	public static class Progress
	{
		public int progress;
		public int lessonCount;
		public String lessonInfo;
	}

	public static class Call
	{
		public final String method;
		public final Map<String, String> params;

		Call(String method, Map<String, String> params)
		{
			this.method = method;
			this.params = params;
		}
	}

	public final Map<String, User> users = new HashMap<String, User>();
	public final List<Package> packages = new ArrayList<Package>();
	private final Set<String> downloadGrants = new HashSet<String>();
	private final Set<String> studyGrants = new HashSet<String>();
	private final Map<String, Progress> progress = new HashMap<String, Progress>();
	public final List<Notice> notices = new ArrayList<Notice>();
	public final List<Notice> faqs = new ArrayList<Notice>();
	public final List<Notice> expressions = new ArrayList<Notice>();
	public Notice notifyItem;
	public Notice appItem;
	public final List<Call> calls = new CopyOnWriteArrayList<Call>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private static CompanyServer instance;
	private final HttpServer http;

	public static synchronized CompanyServer get()
	{
		if (instance == null)
		{
			try
			{
				instance = new CompanyServer();
			}
			catch (IOException e)
			{
				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	private CompanyServer() throws IOException
	{
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String base()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public synchronized void reset()
	{
		down = false;
		hold = null;
		users.clear();
		packages.clear();
		downloadGrants.clear();
		studyGrants.clear();
		progress.clear();
		notices.clear();
		faqs.clear();
		expressions.clear();
		notifyItem = null;
		appItem = null;
		calls.clear();
		files.clear();
	}

	public synchronized User addUser(String id, String password, String employeeNo)
	{
		User u = new User();
		u.id = id;
		u.password = password;
		u.employeeNo = employeeNo;
		users.put(id, u);
		return u;
	}

	public synchronized Package addPackage(String pkgId, int version, String title, String fileName)
	{
		Package p = new Package();
		p.idx = packages.size() + 1;
		p.pkgId = pkgId;
		p.version = version;
		p.title = title;
		p.fileName = fileName;
		packages.add(p);
		return p;
	}

	public synchronized void grantDownload(String userId, String pkgId)
	{
		downloadGrants.add(userId + "/" + pkgId);
	}

	public synchronized void grantStudy(String userId, String pkgId)
	{
		studyGrants.add(userId + "/" + pkgId);
	}

	/** section: Listening, BizVoca, Speaking or Express (as in SetProgress<section>_pkg) */
	public synchronized Progress progress(String userId, String pkgId, String section)
	{
		return progress.get(userId + "/" + pkgId + "/" + section);
	}

	public synchronized void putProgress(String userId, String pkgId, String section, int percent, int lessonCount, String lessonInfo)
	{
		Progress pr = new Progress();
		pr.progress = percent;
		pr.lessonCount = lessonCount;
		pr.lessonInfo = lessonInfo;
		progress.put(userId + "/" + pkgId + "/" + section, pr);
	}

	public synchronized void putFile(String path, byte[] data)
	{
		files.put(path.startsWith("/") ? path : "/" + path, data);
	}

	/** While true, every request is answered 503 (the server out of reach). */
	public volatile boolean down;
	/** While set, file downloads wait until it is counted down (a download in progress). */
	public volatile CountDownLatch hold;

	public Call last(String method)
	{
		for (int i = calls.size() - 1; i >= 0; i--)
		{
			if (calls.get(i).method.equals(method)) return calls.get(i);
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		int code = HttpURLConnection.HTTP_OK;
		byte[] out;
		if (down)
		{
			code = HttpURLConnection.HTTP_UNAVAILABLE;
			out = "Service Unavailable".getBytes("UTF-8");
		}
		else if ("POST".equals(ex.getRequestMethod()) && path.endsWith(".asmx"))
		{
			String method = "?";
			String xml;
			try
			{
				Element call = firstChild(body(ex.getRequestBody()));
				method = call.getLocalName();
				Element params = firstChild(call);
				if (params == null || !"Params".equals(params.getLocalName())) params = call;
				Map<String, String> p = new LinkedHashMap<String, String>();
				for (Element e = firstChild(params); e != null; e = next(e))
				{
					p.put(e.getLocalName(), e.getTextContent());
				}
				calls.add(new Call(method, p));
				synchronized (this)
				{
					xml = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + answer(method, p)
							+ "</" + method + "Result></" + method + "Response>";
				}
			}
			catch (Exception e)
			{
				code = HttpURLConnection.HTTP_INTERNAL_ERROR;
				xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(method + ": " + e) + "</faultstring></soap:Fault>";
			}
			out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ xml + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		}
		else
		{
			CountDownLatch latch = hold;
			if (latch != null)
			{
				try
				{
					latch.await();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
			synchronized (this)
			{
				out = "GET".equals(ex.getRequestMethod()) ? files.get(path) : null;
			}
			if (out == null)
			{
				code = HttpURLConnection.HTTP_NOT_FOUND;
				out = "Not Found".getBytes("UTF-8");
			}
		}
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private String answer(String method, Map<String, String> p)
	{
		StringBuilder sb = new StringBuilder();
		User u = users.get(p.get("RequestorID"));
		if (u != null && !u.password.equals(p.get("RequestorPassword"))) u = null;
		String pkg = p.get("PKG_ID");
		switch (method)
		{
		case "login2":
		case "initUserAccount2":
		{
			if (u != null && !u.employeeNo.equals(p.get("EMPLOYER_ID"))) u = null;
			int login = 0;
			if (u != null)
			{
				if (u.device == null || method.equals("initUserAccount2")) u.device = p.get("UD_ID");
				login = u.device.equals(p.get("UD_ID")) ? 2 : 1;
				if (login == 2) u.pushId = p.get("PUSH_ID");
			}
			head(sb, true, login == 0 ? "인증 정보가 일치 하지 않습니다." : login == 1 ? "기계코드가 일치하지 않습니다." : "OK");
			String name = u == null ? p.get("RequestorID") : u.id;
			field(sb, "ACCOUNT_TYPE", "1");
			field(sb, "USER_NAME_KR", name);
			field(sb, "USER_NAME_EN", name);
			field(sb, "COMPANY_NAME", "Welrozo");
			field(sb, "COMPANY_ID", "1");
			field(sb, "AREA_CODE", "1");
			field(sb, "AREA_NAME_KR", "본사");
			field(sb, "AREA_NAME_EN", "Head office");
			field(sb, "LMS_START_DATE", "20120101");
			field(sb, "LMS_END_DATE", "20991231");
			field(sb, "MOBILE_START_DATE", "20120101");
			field(sb, "MOBILE_END_DATE", "20991231");
			field(sb, "STATUS", u == null ? 0 : u.status);
			field(sb, "LOGIN_RESULT", login);
			field(sb, "PUSH_TYPE", u == null ? 0 : u.pushType);
			break;
		}
		case "setUserPushType":
			if (u != null) u.pushType = Integer.parseInt(p.get("PushType"));
			head(sb, u != null, null);
			break;
		case "GetMyProgress":
			head(sb, u != null, null);
			if (u == null) break;
			String[] sections = { "Listening", "BizVoca", "Speaking", "Express" };
			String[] names = { "Listning", "Voca", "Speaking", "Express" };
			for (int i = 0; i < 4; i++)
			{
				Progress pr = progress(p.get("USER_ID"), pkg, sections[i]);
				field(sb, "CNT_" + names[i], pr == null ? 0 : pr.lessonCount);
				field(sb, "PROGRESS_" + names[i], pr == null ? 0 : pr.progress);
			}
			items(sb, "Listening_Items", progress(p.get("USER_ID"), pkg, "Listening"),
					new String[] { "LessonIdx", "Progress_dialog", "Progress_quiz" }, new int[] { 1, 2, 3 });
			items(sb, "Voca_Items", progress(p.get("USER_ID"), pkg, "BizVoca"),
					new String[] { "LessonIdx", "Progress", "Score" }, new int[] { 1, 2, 3 });
			items(sb, "Speaking_Items", progress(p.get("USER_ID"), pkg, "Speaking"),
					new String[] { "LessonIdx", "Progress_PF", "Progress_WM", "Progress_PHOTO" }, new int[] { 1, 2, 3, 4 });
			// Express rows are LESSON_ID, LESSON_IDX, ITEM_ID, ITEM_IDX, ITEM_CNT, Q1, Q2, Q3; the app
			// stores ITEM_IDX = LessonIdx + 1 when it reads them back, so LessonIdx = ITEM_IDX - 1.
			items(sb, "Express_Items", progress(p.get("USER_ID"), pkg, "Express"),
					new String[] { "LessonIdx", "Progress_Q1", "Progress_Q2", "Progress_Q3" }, new int[] { 3, 5, 6, 7 });
			break;
		case "GetUserPackageItems":
			head(sb, u != null, null);
			if (u == null) break;
			sb.append("<Items>");
			for (Package k : packages)
			{
				sb.append("<Item>");
				field(sb, "IDX", k.idx);
				field(sb, "PKG_ID", k.pkgId);
				field(sb, "STATUS", k.status);
				field(sb, "VERSION", k.version);
				field(sb, "SORT_DATE", k.sortDate);
				field(sb, "START_DATE", k.startDate);
				field(sb, "END_DATE", k.endDate);
				field(sb, "TITLE", k.title);
				field(sb, "FILE_SERVER", base());
				field(sb, "FILE_NAME", k.fileName);
				field(sb, "REG_DATE", k.regDate);
				sb.append("</Item>");
			}
			sb.append("</Items>");
			break;
		case "GetPackageDownAuth":
		case "GetPackageStudyAuth":
		{
			boolean isDownload = method.equals("GetPackageDownAuth");
			boolean ok = u != null && (isDownload ? downloadGrants : studyGrants).contains(u.id + "/" + pkg);
			head(sb, true, ok ? "OK" : isDownload ? "다운로드 권한이 없습니다." : "학습 권한이 없습니다.");
			field(sb, "PKG_ID", pkg);
			field(sb, "authorized", ok ? "true" : "false");
			break;
		}
		case "addPackageDownloadLog":
			head(sb, u != null, null);
			break;
		case "SetProgressListening_pkg":
		case "SetProgressBizVoca_pkg":
		case "SetProgressSpeaking_pkg":
		case "SetProgressExpress_pkg":
			if (u != null) putProgress(u.id, pkg, method.substring(11, method.length() - 4),
					Integer.parseInt(p.get("PROGRESS")), Integer.parseInt(p.get("LESSON_COUNT")), p.get("LESSON_INFO"));
			head(sb, u != null, null);
			break;
		case "GetNotifyInfo":
		case "GetNotifyInfo_Matrix":
			head(sb, true, null);
			if (notifyItem != null) notice(sb, "Item", notifyItem, true, false);
			if (appItem != null) notice(sb, "And_Item", appItem, true, true);
			break;
		case "GetNotifyList":
		case "GetNotifyList_FAQ":
			head(sb, true, null);
			sb.append("<Items>");
			for (Notice n : method.equals("GetNotifyList") ? notices : faqs)
			{
				notice(sb, "Item", n, false, false);
			}
			sb.append("</Items>");
			break;
		case "GetNotifyItem":
		case "GetNotifyItem_FAQ":
		case "GetNotifyItem_DONGA":
		{
			List<Notice> list = method.endsWith("_FAQ") ? faqs : method.endsWith("_DONGA") ? expressions : notices;
			Notice found = null;
			for (Notice n : list)
			{
				if (String.valueOf(n.uniqKey).equals(p.get("UNIQ_KEY"))) found = n;
			}
			head(sb, found != null, found == null ? "해당 항목이 없습니다." : "OK");
			if (found != null) notice(sb, "Item", found, true, false);
			break;
		}
		case "GetDonAList":
		{
			int page = Integer.parseInt(p.get("PageIndex"));
			head(sb, true, null);
			field(sb, "TotalCount", expressions.size());
			field(sb, "PageIndex", page);
			sb.append("<Items>");
			for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, expressions.size()); i++)
			{
				notice(sb, "Item", expressions.get(i), false, false);
			}
			sb.append("</Items>");
			break;
		}
		default:
			throw new IllegalArgumentException("unknown method");
		}
		return sb.toString();
	}

	private static void head(StringBuilder sb, boolean ok, String msg)
	{
		field(sb, "Result", ok ? "true" : "false");
		field(sb, "Msg", msg != null ? msg : ok ? "OK" : "인증 정보가 일치 하지 않습니다.");
		field(sb, "MsgCode", ok ? 0 : 1);
	}

	/** One list of GetMyProgress, rebuilt from the LESSON_INFO rows ("\n") and fields ("\t"). */
	private static void items(StringBuilder sb, String list, Progress pr, String[] names, int[] cols)
	{
		sb.append('<').append(list).append('>');
		for (String row : pr == null ? new String[0] : pr.lessonInfo.split("\n"))
		{
			if (row.isEmpty()) continue;
			String[] c = row.split("\t");
			sb.append("<Item>");
			for (int i = 0; i < names.length; i++)
			{
				int v = Integer.parseInt(c[cols[i]].trim());
				field(sb, names[i], list.equals("Express_Items") && i == 0 ? v - 1 : v);
			}
			sb.append("</Item>");
		}
		sb.append("</").append(list).append('>');
	}

	private static void notice(StringBuilder sb, String tag, Notice n, boolean contents, boolean version)
	{
		sb.append('<').append(tag).append('>');
		field(sb, "UNIQ_KEY", n.uniqKey);
		field(sb, "NOTI_TYPE", n.notiType);
		field(sb, "TITLE", n.title);
		field(sb, "REG_DATE", n.regDate);
		field(sb, "START_DATE", n.startDate);
		field(sb, "END_DATE", n.endDate);
		field(sb, "VISIBLE", n.visible);
		field(sb, "LINK", n.link);
		field(sb, "FILENAME", n.fileName);
		if (contents) field(sb, "CONTENTS", n.contents);
		if (version) field(sb, "VERSION", n.version);
		sb.append("</").append(tag).append('>');
	}

	private static void field(StringBuilder sb, String name, Object value)
	{
		sb.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String today()
	{
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	private static Element body(InputStream in) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element e = firstChild(factory.newDocumentBuilder().parse(in).getDocumentElement());
		while (!"Body".equals(e.getLocalName())) e = next(e);
		return e;
	}

	private static Element firstChild(Node node)
	{
		Node n = node.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}

	private static Element next(Node node)
	{
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}
}
