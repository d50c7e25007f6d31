/*
 * Runnable that runs a load pipeline: a ListLoader fills a fresh list, then, if anything was
 * loaded, a ListConsumer processes it and a BindConsumer binds it with the stored type. Any null
 * stage is skipped.
 */
package com.pritevik.navi.keyguard.kwdata.load.task;

import com.pritevik.navi.keyguard.kwdata.ItemInfo;
import com.pritevik.navi.keyguard.kwdata.load.task.LoadTaskFactory.LoaderType;

import java.util.ArrayList;
import java.util.List;

public class LoadTask implements Runnable {

	private static final String TAG = "LoadTask";
	private ListLoader loader = null;
	private ListConsumer listener = null;
	private BindConsumer bindListener = null;
	private LoaderType bindType = null;

	public LoadTask(ListLoader loader, ListConsumer listener,
			BindConsumer bindListener, LoaderType bindType) {
		this.loader = loader;
		this.listener = listener;
		this.bindListener = bindListener;
		this.bindType = bindType;
	}

	public void run() {
		List<ItemInfo> list = new ArrayList<ItemInfo>();
		if (loader != null) {
			loader.load(list);
		}
		// An empty result, including when no loader is set, stops here, so neither later stage
		// runs.
		if (list.size() > 0) {
			if (listener != null) {
				// Runs before binding, so the binder gets the list only after this stage is done
				// with it.
				listener.accept(list);
			}

			if (bindListener != null) {
				bindListener.bind(list, bindType);
			}
		}
	}

	public interface ListLoader {
		void load(List<ItemInfo> list);
	}

	public interface ListConsumer {
		void accept(List<ItemInfo> list);
	}

	public interface BindConsumer {
		void bind(List<ItemInfo> list, LoaderType type);
	}
}
