/*
 * Runs HTTP calls on a cached thread pool and hands each JSON reply, as a raw string in msg.obj,
 * to the caller's Handler in a Message whose what is the request's command. Every request method
 * throws instead of queueing when the pool is null or shut down. Each worker re-checks the pool it
 * captured once the call returns, so closing the pool silences replies still in flight.
 * closeThreadPool and newThreadPool close and rebuild the pool. generalGetRequest keeps a
 * long-poll loop alive through the shared volatile thread id, so each new call retires any older
 * loop.
 */
package com.beldelix.app.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorlarix.smarthome.App;
import com.dorlarix.smarthome.response.ResponseBean;
import com.beldelix.app.util.JsonUtil;
import com.socks.library.KLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 普通URL请求访问类
 */
public class BaseHttpRequest extends URL {

	// 当前请求的线程数
	public static int threadNum = 0;
	public static final String TAG = BaseHttpRequest.class
			.getCanonicalName();
	// 线程池
	private ExecutorService pool = Executors.newCachedThreadPool();
	
	// 当前general_get线程ID
	private volatile long curGeneralGetThreadId;

	/**
	 * Protected, so only subclasses are built. The pool already exists from the field initializer.
	 */
	protected BaseHttpRequest() {
	}

	/**
	 * shutdown lets running tasks finish. Their captured pool now reports isShutdown, so they drop
	 * their replies. Nulling the field makes every request method throw until newThreadPool runs.
	 */
	public void closeThreadPool() {
		if (pool != null) {
			pool.shutdown();
			pool = null;
		}
	}

	/**
	 * A null field counts as closed, which lets newThreadPool rebuild after closeThreadPool.
	 */
	public boolean isThreadPoolClosed() {
		if (pool == null || pool.isShutdown() || pool.isTerminated())
			return true;
		else
			return false;
	}
	
	/**
	 * Does nothing on a live pool, so running tasks and their replies are kept.
	 */
	public void newThreadPool() {
		if (isThreadPoolClosed())
			pool = Executors.newCachedThreadPool();
	}

	/**
	 * 发送post请求
	 * 
	 * @param servlet
	 *            业务名称
	 * @param params
	 *            请求参数
	 * @param token
	 *            token
	 * @param handler
	 *            handler后期用于处理接口返回的数据
	 */
	protected void request(final int arg1, final String servlet,
			final HttpParameters params, final String token, final Handler handler) {
		// The caller gets a RuntimeException and no task is queued, so callers must check
		// isThreadPoolClosed or call newThreadPool first.
		if (null == pool) {
			KLog.e("pool is null");
			throw new RuntimeException("pool is null");
		}
		if (pool.isShutdown() || pool.isTerminated()) {
			KLog.e("pool has destroyed");
			throw new RuntimeException("pool has destroyed");
		}
		pool.execute(new Runnable() {
			public void run() {
				// Captured at task start. If closeThreadPool runs during the HTTP call, this
				// reference reports isShutdown while the field has become null.
				ExecutorService myPool = pool;
				String json = HttpUtils.openPostUrl(getHttpUrl(servlet)
						+ servlet, params, token);
				if (myPool != null && !myPool.isShutdown() && !myPool.isTerminated()) {
					// what is params.getCmd(), and arg1 is echoed back so the handler can match
					// the reply to its request.
					Message msg = handler.obtainMessage(params.getCmd());
					msg.obj = json;
					msg.arg1 = arg1;
					msg.sendToTarget();
				} else {
					KLog.i("ExecutorService pool 已关闭，Http响应不需要分发给应用处理");
				}
			}
		});
	}

	/**
	 * Unlike the other request, servlet is used as the whole URL with no getHttpUrl prefix, params
	 * is already a string, and the command is passed in explicitly.
	 */
	protected void request(final int arg1, final int cmd, final String servlet,
			final String params, final String token, final Handler handler) {
		if (null == pool) {
			KLog.e("pool is null");
			throw new RuntimeException("pool is null");
		}
		if (pool.isShutdown() || pool.isTerminated()) {
			KLog.e("pool has destroyed");
			throw new RuntimeException("pool has destroyed");
		}
		pool.execute(new Runnable() {
			public void run() {
				ExecutorService myPool = pool;
				String json = HttpUtils.openPostUrl(servlet, params, token);
				if (myPool != null && !myPool.isShutdown() && !myPool.isTerminated()) {
					Message msg = handler.obtainMessage(cmd);
					msg.obj = json;
					msg.arg1 = arg1;
					msg.sendToTarget();
				} else {
					KLog.i("ExecutorService pool 已关闭，Http响应不需要分发给应用处理");
				}
			}
		});
	}

	/**
	 * 发送post请求
	 * 
	 * @param servlet
	 *            业务名称
	 * @param params
	 *            请求参数
	 * @param token
	 *            token
	 * @param handler
	 *            handler后期用于处理接口返回的数据
	 */
	protected void requestWithHg(final String servlet,
			final HttpParameters params, final String token,
			final String hg, final Handler handler) {
		if (null == pool) {
			KLog.e("pool is null");
			throw new RuntimeException("pool is null");
		}
		if (pool.isShutdown() || pool.isTerminated()) {
			KLog.e("pool has destroyed");
			throw new RuntimeException("pool has destroyed");
		}
		pool.execute(new Runnable() {
			public void run() {
				ExecutorService myPool = pool;
				String json = HttpUtils.openPostUrl(getHttpUrl(servlet)
						+ servlet, params, token);
				KLog.i("返回json -> " + json);
				// The reply is dropped if App.token was cleared or replaced while the call ran.
				// This compares the current App.token to the token sent.
				if (App.token == null || !App.token.equals(token)) {
					KLog.i(TAG, "监测到App.token发生变化，响应不需要分发给应用处理");
				} else {
					if (myPool != null && !myPool.isShutdown() && !myPool.isTerminated()) {
						Message msg = handler.obtainMessage(params.getCmd() );
						msg.obj = json;
						Bundle bundle = new Bundle();
						// The caller's hg rides back in the message data under the key "hg". No
						// arg1 is set here.
						bundle.putString("hg", hg);
						msg.setData(bundle);
						msg.sendToTarget();
					} else {
						KLog.i("ExecutorService pool 已关闭，Http响应不需要分发给应用处理");
					}
				}
			}
		});
	}

	/**
	 * 发送上传文件的请求
	 * 
	 * @param servlet
	 *            业务名称
	 * @param params
	 *            请求参数
	 * @param files
	 *            上传文件的集合
	 * @param handler
	 *            handler后期用于处理接口返回的数据
	 */
	protected void uploadFile(final String servlet,
			final HttpParameters params, final Map<String, File> files,
			final Handler handler) {
		if (null == pool) {
			KLog.e("pool is null");
			throw new RuntimeException("pool is null");
		}
		if (pool.isShutdown() || pool.isTerminated()) {
			KLog.e("pool has destroyed");
			throw new RuntimeException("pool has destroyed");
		}
		pool.execute(new Runnable() {

			@Override
			public void run() {
				ExecutorService myPool = pool;
				// No token is sent. Only params.getBundleParams() and the files map go to the
				// upload.
				String json = HttpUtils.uploadFile(getHttpUrl(servlet)
						+ servlet, params.getBundleParams(), files);
				KLog.i(TAG, "返回json -> " + json);
				if (myPool != null && !myPool.isShutdown() && !myPool.isTerminated()) {
					Message msg = handler.obtainMessage(params.getCmd());
					msg.obj = json;
					msg.sendToTarget();
				} else {
					KLog.i("ExecutorService pool 已关闭，Http响应不需要分发给应用处理");
				}
			}
		});
	}

	/**
	 * 开启一个通用长连接接口get方式的请求，如果连接断开，按照指数规律重新连接
	 */
	protected void generalGetRequest(final String servlet,
			final HttpParameters params, final String token,
			final Handler handler) {
		if (null == pool) {
			KLog.e("pool is null");
			throw new RuntimeException("pool is null");
		}
		if (pool.isShutdown() || pool.isTerminated()) {
			KLog.e("pool has destroyed");
			throw new RuntimeException("pool has destroyed");
		}
		pool.execute(new Runnable() {
			public void run() {
				curGeneralGetThreadId = Thread.currentThread().getId();
				// Backoff doubles after each empty or "-200" reply: 100, 200, 400 … 12800 ms. The
				// next doubling, 25600, is capped at 15000 and stays there until the loop ends.
				long waitTime = 100; // 等待时间（ms）
				String json = null; // 服务端的反馈
				ExecutorService myPool = pool;
				while (Thread.currentThread().getId() == curGeneralGetThreadId) {
					if (myPool == null || myPool.isShutdown() || myPool.isTerminated()) {
						KLog.i(TAG, "ExecutorService pool is null 或已关闭，general_get响应不需要分发给应用处理");
						return;
					}

					// An empty or null token ends the loop, and nothing is sent to the handler.
					if (App.token == null || App.token.equals("")) { // 应用已断开连接（用户已注销）
						KLog.i(TAG, "general_get线程监测到App.token为空，退出");
						return;
					}

					// While offline the loop sleeps 15 s and retries without changing waitTime. An
					// interrupt during that sleep ends the loop.
					if (!App.isNetWorkOk) { // 网络断开
						KLog.i(TAG, "general_get线程监测到App.hasNetwork为false，等待网络信号");
						try {
							Thread.sleep(15000);
							continue;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						return;
					}

					// 注意，此线程里的App.token是驱动整个长连接请求的动力，当用户注销时App.token为null，线程结束退出
					if (Thread.currentThread().getId() != curGeneralGetThreadId) {
						KLog.i(TAG, "老的线程上发起general_get请求，退出");
						return;
					} else if (token.equals(App.token) == false) {
						KLog.i(TAG, "general_get线程监测到App.token发生变化，general_get响应不需要分发给应用处理");
						return;
					}

					if (myPool != null && !myPool.isShutdown() && !myPool.isTerminated()) {
						// A blocking long-poll call, so the pool and thread id are checked again
						// once it returns.
						json = HttpUtils.openPostUrlbyGeneralGet(getHttpUrl(servlet)
								+ servlet, params, token);
						if (myPool != null && !myPool.isShutdown() && !myPool.isTerminated()) {
							// 响应返回时可能已有新的general_get线程，需再次判断线程ID
							if (Thread.currentThread().getId() != curGeneralGetThreadId) {
								KLog.i(TAG, "老的连接上收到的general_get响应，不需要分发给应用处理");
							} else {
								// The reply is parsed only to decide whether to retry. A null
								// result or ecode "-200" waits and loops. Any other reply, errors
								// included, goes to the handler once as raw JSON.
								ResponseBean resp = JsonUtil.objectFromJson(json, ResponseBean.class);
								// 无响应或ecode为-200时，按指数退避等待后重新请求
								if (resp == null
										|| resp.getEcode().equals("-200")) { 
									try {
										Thread.sleep(waitTime);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									waitTime *= 2;
									if (waitTime > 15000)
										waitTime = 15000;

									continue;
								}
								Message msg = handler
										.obtainMessage(params.getCmd());
								msg.obj = json;
								msg.sendToTarget();
							}
						} else {
							KLog.i("ExecutorService pool is null 或已关闭，general_get响应不需要分发给应用处理");
						}
					} else {
						KLog.i("ExecutorService pool is null 或已关闭，general_get响应不需要分发给应用处理");
					}
					// The loop only repeats through continue. After one delivery, or a dropped
					// reply, the worker ends, and the caller must start a new poll to keep
					// listening.
					return;
				}
				// Reached when the while test fails, meaning a newer generalGetRequest took over.
				KLog.i(TAG, "老的线程上发起general_get请求，退出");
			}
		});
	}
}
