package com.bytedance.sdk.openadsdk.h.c;

import com.bytedance.sdk.openadsdk.g.h;
import com.bytedance.sdk.openadsdk.g.p;
import com.bytedance.sdk.openadsdk.g.x;
import com.bytedance.sdk.openadsdk.h.f;
import com.bytedance.sdk.openadsdk.h.m;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide preloader that fetches the start of media URLs through the shared f on a small pool
 * of background threads; queued requests run newest first.
 */
public class a {

	private static volatile a instance;

	private final ExecutorService executor;
	private final PreloadQueue<Runnable> queue;
	private f loader;

	/**
	 * Holds h.a(url) keys of preloads that are queued or running; the completion listener removes
	 * them, so each key blocks duplicate requests until then.
	 */
	private final List<String> runningKeys = new CopyOnWriteArrayList<>();


	/**
	 * Preload task; anything it throws is logged and swallowed so the pool thread survives.
	 */
	private static class PreloadTask implements Runnable {

		String url;
		int size;
		f loader;

		PreloadTask(f loader, String url, int size) {
			this.url = url;
			this.size = size;
			this.loader = loader;
		}

		@Override
		public void run() {
			try {
				loader.a(url, size);
				p.e("PreLoader", "----视频预加载完成 ......................");
			} catch (Throwable throwable) {
				p.e("PreLoader", "Preload Runnable throw Exception :" + throwable.getMessage());

			}
		}
	}

	private a(f loader) {
		this.loader = loader;
		queue = new PreloadQueue<>();

		// The queue must exist before the executor and be bound right after it, since its offer
		// reads the executor's pool counters.
		executor = createExecutor(queue);
		queue.setExecutor((ThreadPoolExecutor) executor);
	}

	/**
	 * Double-checked lazy singleton; the loader is used only by the first call, and later
	 * arguments are ignored.
	 */
	public static a a(f loader) {
		if (instance == null) {
			synchronized (a.class) {
				if (instance == null) {
					instance = new a(loader);
				}
			}
		}
		return instance;
	}

	public void a(String url) {
		a(url, 204800);
	}

	public void a(String url, int size) {
		if (url == null) {
			return;
		}
		if (loader == null || executor == null) {
			return;
		}

		// Requests under 160 KiB (163840 bytes) are raised to 200 KiB, e.g. 100000 becomes 204800.
		if (size < 160 * 1024) {
			size = 200 * 1024;
		}

		File file = loader.e(url);
		// A cached file already longer than the requested size needs no preload.
		if (file != null && file.exists() && file.length() > size) {
			p.c("PreLoader",
					"no need preload, file size: " + file.length() + ", need preload size: " + size);
			return;
		}
		if (runningKeys.contains(h.a(url))) {
			p.c("PreLoader",
					"no need preload, the url is running");
			return;
		}

		loader.a(url, new m.a() {
			@Override
			public void a(String url, long hasPreloadSize) {
				p.c("PreLoader", "preLoadComplete---" + "url=" + url + " ,hasPreloadSize=" + hasPreloadSize);
				boolean remove = runningKeys.remove(h.a(url));
				loader.f(url);
				if (remove) {
					p.c("PreLoader", "remove success !! current size of runningTask :" + runningKeys.size());
				}
			}
		});

		// The key is added before execute, so a repeat call for the same URL is skipped while this
		// one is queued or running.
		runningKeys.add(h.a(url));
		p.e("PreLoader", "----视频预加载---" + "start preload ......");
		executor.execute(new PreloadTask(loader, url, size));
	}


	/**
	 * See {@link ThreadPoolExecutor} documentation for implementation details 说明这个线程池的实现细节
	 *
	 * @param queue who's offer method is hacked to better work with ThreadPoolExecutor
	 *
	 * @return a ThreadPoolExecutor
	 */
	private static ExecutorService createExecutor(final PreloadQueue<Runnable> queue) {
		final int availableCores = x.j();
		// Clamps the thread cap to 1..4, e.g. 0 gives 1, 3 stays 3, 8 gives 4.
		final int cores = availableCores >= 1 ? availableCores > 4 ? 4 : availableCores : 1;

		// Core size 0 with a 60 s keep-alive lets every idle thread exit, and the pool grows only
		// through the queue's offer returning false.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(0, cores,
				60L, TimeUnit.SECONDS,
				queue,
				new ThreadFactory() {
					@Override
					public Thread newThread(final Runnable r) {
						Thread th = new Thread(r) {
							@Override
							public void run() {
								try {
									// Set inside run because the priority applies to the calling
									// thread.
									android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
								} catch (Throwable e) {
									e.printStackTrace();
								}
								super.run();
							}
						};
						th.setName("video-preload-" + th.getId());
						th.setDaemon(true);
						p.c("PreLoader", "new preload thead: " + th.getName());
						return th;
					}
				}, new RejectedExecutionHandler() {
			@Override
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				try {
					// A rejection here means the pool hit its maximum after offer said to add a
					// thread; the task goes to the queue front instead of being dropped.
					queue.offerFirst(r);
					p.c("PreLoader", "task rejected in preloader, put first!!!");
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		return executor;
	}


	/**
	 * Work queue that refuses offers while no thread is idle and the pool can still grow, making
	 * ThreadPoolExecutor start a thread; otherwise it inserts at the head (LIFO).
	 */
	private static final class PreloadQueue<T> extends LinkedBlockingDeque<T> {
		private ThreadPoolExecutor executor;

		/**
		 * @param executor set the one ThreadPoolExecutor instance that is bound to this queue.
		 *                 throws if executor param is null or if this method is called more than once.
		 */
		public void setExecutor(ThreadPoolExecutor executor) {
			synchronized (this) {
				if (this.executor != null) {
					throw new IllegalStateException("You can only call setExecutor() once!");
				}
				if (executor == null) {
					throw new NullPointerException("executor argument can't be null!");
				}
				this.executor = executor;
			}
		}

		@Override
		public boolean offer(T runnable) {
			synchronized (this) {
				final int poolSize = executor.getPoolSize();
				final int activeCount = executor.getActiveCount();
				final int maxPoolSize = executor.getMaximumPoolSize();

				// No idle thread and room to grow, e.g. pool 2, active 2, max 4: refusing starts a
				// third thread. With pool 4, active 4, the task is queued.
				if (activeCount >= poolSize && poolSize < maxPoolSize) {
					p.c("PreLoader", "create new preloader thread");

					/* create the new thread in the ThreadPool */
					return false;
				}
			}
			/* place the Runnable in the queue */
			return offerFirst(runnable);
		}
	}
}
