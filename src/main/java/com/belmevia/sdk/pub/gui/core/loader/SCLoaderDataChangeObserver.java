/*
 * Turns entity change notifications into a loader reload. onUpdate posts a job to the handler, and
 * that job restarts and force-loads the loader with the stored id through the context's
 * LoaderManager. The context is held weakly, so once it is collected, notifications are logged and
 * otherwise ignored.
 */
package com.belmevia.sdk.pub.gui.core.loader;

import android.content.Loader;
import android.os.Handler;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.connectivity.HandlerObserver;
import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;

import java.lang.ref.WeakReference;
import java.util.Observable;

/***
 * Observes any change on entities and reloads
 * the loader.
 */
public class SCLoaderDataChangeObserver extends HandlerObserver {
	private final WeakReference<ILoaderHandlerContext> _context;
	private final int _loaderId;
	private final ILoaderhandler _loader;
	
	public SCLoaderDataChangeObserver(ILoaderHandlerContext context, ILoaderhandler loader, int loaderId, Handler handler) {
		super(handler);
		 
		_context = new WeakReference<ILoaderHandlerContext>(context);
		_loader = loader;
		_loaderId = loaderId;
	}
	
	
	/**
	 * Posts the reload instead of running it directly, so restartLoader runs on the handler's
	 * thread whatever thread reported the change.
	 */
	@Override
	protected synchronized void onUpdate(Observable observable, Object data) {
		Ln.d("fc_db", "LoaderDataChangeObserver.onChange() - %s", 	SCLoaderDataChangeObserver.this);
		
		getHandler().post(new Runnable() { 
			
				@Override
				public void run() {
					reload();
				}
			});
		
	}


	@SuppressWarnings("unchecked")
	private synchronized void reload() {
		try { 
			
			Ln.d("fc_tmp", "LoaderDataChangeObserver() - reload() - %s", SCLoaderDataChangeObserver.this);
			// Skips the restart when the context is gone or no loader exists under this id,
			// because restartLoader would otherwise create a new loader instead of refreshing the
			// existing one.
			ILoaderHandlerContext context = _context.get();
			if(context == null) {
				Ln.w("fc_tmp", "* * * Warning: LoaderDataChangeObserver() - context  is null -> ignore this!");
			}
			else if(context.getLoaderManager().getLoader(_loaderId) == null) {
				Ln.w("fc_tmp", "* * * Warning: LoaderDataChangeObserver() - loader is null -> ignore this!");
			}
			else
				context.getLoaderManager().restartLoader(_loaderId, null, _loader).forceLoad();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
			
	}

}
