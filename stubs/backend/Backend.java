// Stand-in for the app's backend: a small Hessian server on 127.0.0.1 with in-memory state.
package backend;

import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.server.HessianSkeleton;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.IMessageAPI;
import com.peldatro.hessian.IPayAPI;
import com.peldatro.hessian.IPublicAPI;
import com.peldatro.hessian.IRatingAPI;
import com.peldatro.hessian.IUserAPI;
import com.peldatro.hessian.IUserLineAPI;
import com.peldatro.utils.LocalPrefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
	private static Backend running;

	public final Store store = new Store();
	/** Uploaded pictures served under LocalPrefs.scUrl: path below it -> bytes. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final ThreadLocal<String> cookie = new ThreadLocal<String>();
	private final ThreadLocal<String> newCookie = new ThreadLocal<String>();
	private HttpServer server;

	/** Starts the server at the address LocalPrefs.hessianUrl names, once per JVM. */
	public static synchronized Backend start() throws Exception {
		if (running == null) {
			Backend b = new Backend();
			b.listen();
			running = b;
		}
		return running;
	}

	private void listen() throws Exception {
		URL api = new URL(LocalPrefs.hessianUrl);
		URL sc = new URL(LocalPrefs.scUrl);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", api.getPort()), 0);
		String p = api.getPath();
		GroundService ground = new GroundService(this);
		PassengerLineService passengerLines = new PassengerLineService(this);
		PayService pay = new PayService(this);
		mount(p + "public", IPublicAPI.class, true, new PublicService(this));
		mount(p + "user", IUserAPI.class, false, new UserService(this), pay, new SupportService(this), new FriendService(this), ground);
		mount(p + "userline", IUserLineAPI.class, false, passengerLines, new OwnerLineService(this), ground);
		mount(p + "message", IMessageAPI.class, false, new MessageService(this));
		mount(p + "pay", IPayAPI.class, false, pay);
		mount(p + "rating", IRatingAPI.class, false, passengerLines);
		server.createContext(new URL(LocalPrefs.geocoderUrl).getPath(), GroundService::geocoder);
		final String base = sc.getPath().endsWith("/") ? sc.getPath() : sc.getPath() + "/";
		server.createContext(base, ex -> {
			String path = ex.getRequestURI().getPath().substring(base.length()).replaceAll("^/+", "");
			byte[] data = files.get(path);
			ex.sendResponseHeaders(data == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, data == null ? -1 : data.length);
			if (data != null) {
				ex.getResponseBody().write(data);
			}
			ex.close();
		});
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
	}

	/** Serves the first of impls that has each method; a service that is not open needs the session of a login. */
	private void mount(String path, Class<?> api, final boolean open, final Object... impls) {
		Object service = Proxy.newProxyInstance(api.getClassLoader(), new Class[] { api },
				(proxy, m, args) -> {
					if (!open && sessionUser() == null) {
						if (m.getReturnType() == RequestResult.class) {
							return noLogin();
						}
						throw new IllegalStateException("no login");
					}
					return call(impls, m, args);
				});
		final HessianSkeleton skeleton = new HessianSkeleton(service, api);
		server.createContext(path, ex -> handle(ex, skeleton));
	}

	private void handle(HttpExchange ex, HessianSkeleton skeleton) {
		try {
			cookie.set(ex.getRequestHeaders().getFirst("Cookie"));
			newCookie.set(null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			skeleton.invoke(new HessianInput(in), new HessianOutput(out));
			if (newCookie.get() != null) {
				// The JDK server would write the name as "Set-cookie"; the app looks for "Set-Cookie", as real servers send it.
				java.lang.reflect.Field headers = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
				headers.setAccessible(true);
				((Map<String, java.util.List<String>>) headers.get(ex.getResponseHeaders())).put("Set-Cookie",
						new java.util.ArrayList<String>(java.util.Arrays.asList("JSESSIONID=" + newCookie.get() + "; Path=/")));
			}
			ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.size());
			OutputStream body = ex.getResponseBody();
			body.write(out.toByteArray());
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(HttpURLConnection.HTTP_INTERNAL_ERROR, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** Runs the service method of the same name and parameter types; a method no caller needs is absent. */
	private Object call(Object[] impls, Method m, Object[] args) throws Throwable {
		for (Object impl : impls) {
			Method target;
			try {
				target = impl.getClass().getMethod(m.getName(), m.getParameterTypes());
			} catch (NoSuchMethodException e) {
				continue;
			}
			try {
				synchronized (store) {
					return target.invoke(impl, args);
				}
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
		throw new UnsupportedOperationException(m.getName() + " is not served");
	}

	/** The user of the calling session, or null. */
	String sessionUser() {
		String c = cookie.get();
		return c == null ? null : sessions.get(c.replaceFirst("^(?:.*;\\s*)?JSESSIONID=([^;]*).*$", "$1"));
	}

	/** Opens a session for the user; its cookie goes back with the reply. */
	void login(String username) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, username);
		newCookie.set(id);
	}

	/** The SMS gateway's receiving end: a registration SMS carries the device id of its sender. */
	public void receiveSms(String from, String body) {
		synchronized (store) {
			if (!store.users.containsKey(from)) {
				store.addUser(from, String.valueOf(100000 + new java.util.Random().nextInt(900000)), from, from);
			}
			store.devices.put(body.trim(), from);
			store.notifyAll();
		}
	}

	static RequestResult ok() {
		RequestResult r = new RequestResult(false);
		r.setCode(1);
		r.setMsg("成功");
		return r;
	}

	static RequestResult fail(String msg) {
		RequestResult r = new RequestResult(false);
		r.setCode(3001);
		r.setMsg(msg);
		return r;
	}

	/** The reply to a call that needs a login when the session has none: the client logs in again. */
	static RequestResult noLogin() {
		RequestResult r = new RequestResult(false);
		r.setCode(4006);
		r.setMsg("no login");
		return r;
	}

	public void stop() {
		server.stop(0);
	}
}
