/*
 * Singleton that merges offers from several networks and publishes them as string-keyed items
 * through StringItemsProvider.feed. reload runs each provider's fetchOffers on a thread pool, and
 * the tasks merge their results into one TreeMap keyed by Offer.getKey under handleLock. After up
 * to 40 seconds the merged list is sent as XML to the server. A non-empty server reply replaces
 * the local list; for filtered reloads an empty reply or a failure feeds the local map instead.
 * Nothing runs until setEnabled(true).
 */
package com.belmevia.sdk.lib.f.offers.core;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.data.StringItemsProvider;
import com.belmevia.sdk.lib.f.offers.aarki.AarkiOfferProvider;
import com.belmevia.sdk.lib.offers.radiumone.RadiumOneOfferProvider;
import com.belmevia.sdk.lib.offers.sponsorpay.SponsorPayOfferProvider;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.LogUtils;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class MetaOfferProvider extends StringItemsProvider<Offer> implements IDataChangedListener {

	private static MetaOfferProvider instance = new MetaOfferProvider();
	private static ExecutorService executor = null;
	/**
	 * TreeMap orders the entries by enum declaration order, so tasks are submitted for RadiumOne,
	 * then SponsorPay, then Aarki.
	 */
	private final Map<OfferNetwork, OfferProvider> providers = new TreeMap<OfferNetwork, OfferProvider>();
	private boolean reloadedOnce = false;
	private final Object reloadLock = new Object();
	private final Object handleLock = new Object();
	private boolean reloading = false;
	private boolean enabled = false;

	/**
	 * The value is cast to SCProfile, and a null profile is ignored. Otherwise a filtered reload
	 * runs on a new thread, so the caller is not held up by the wait in reload.
	 */
	@Override
	public final void onDataChanged(Object values) {
		SCProfile profile = (SCProfile) values;
		Ln.d("fc_offerwall", "MetaOfferProvider.onDataChanged(Profile)");
		if (profile == null) {
			return;
		}

		new Thread() {
			@Override
			public final void run() {
				reload(true);
			}
		}.start();
	}

	public static MetaOfferProvider getInstance() {
		return instance;
	}

	public MetaOfferProvider() {
		super();

		providers.put(OfferNetwork.RadiumOne, new RadiumOneOfferProvider());
		providers.put(OfferNetwork.SponsorPay, new SponsorPayOfferProvider());
		providers.put(OfferNetwork.Aarki, new AarkiOfferProvider());

	}

	public final boolean reload(boolean filtered) {
		Ln.d("fc_offerwall", "MetaOfferProvider.reload()...- isReloading: %b, isEnabled: %s", reloading, enabled);
		boolean result = false;

		// Returns false without doing any work when a reload is already running or the provider is
		// disabled.
		if (!reloading && enabled) {
			try {
				synchronized (reloadLock) {
					reloading = true;

					// A new pool is created for every reload and stored in the static field.
					executor = Executors.newFixedThreadPool(7);
					TreeMap<String, Offer> map = new TreeMap<String, Offer>();
					
					for(OfferProvider provider : providers.values()) {
						executor.execute(new OfferUpdateTask(map, provider));
					}
					
					executor.shutdown();
					// The boolean result is not checked, so after the timeout the code goes on
					// with whatever offers have been merged by then.
					executor.awaitTermination(40, TimeUnit.SECONDS);
					
					// Example: the server returns offers, so they are handled there. If the reply
					// is empty on a filtered reload, the local merged map is fed instead. An
					// unfiltered reload with an empty reply feeds nothing.
					result = handleRemoteOffers(map, filtered);
					if(!result && filtered) {
						feed(map);
					}
					
					// Any run that finishes without an exception reports true, even if nothing was
					// fed.
					result = true;
					Ln.d("fc_offerwall", "MetaOfferProvider.reload()...-done");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// On an exception, listeners are told through notifyExternalChange and false is
				// returned; the finally block still clears reloading.
				notifyExternalChange();
				return false;
			}
			finally {
				reloading = false;
				reloadedOnce = true;
				// The empty-wall analytics event is logged after every attempt that leaves no
				// items, whether or not it failed.
				if(getItems() == null || getItems().size() == 0) {
					FlurryFacade.logEvent(AnalyticsEvent.OfferWallEmpty);
				}
				
			}

		}

		return result;
	}

	/**
	 * Skips the server call when the XML is null or empty. It returns an empty list, never null,
	 * for an empty reply, a skipped call or an error.
	 */
	private static Collection<Offer> parseRemoteOffers(String offerXml, boolean filtered) {
		OfferWallThrottle.getInstance().isSupported();
		Ln.d("fc_tmp", "MetaOfferProvider.handleRemoteOfferXml() - requestFilteredList: %b", filtered);
		try {
			if(!StringExtra.isNullOrEmpty(offerXml)) {
				String remoteXml = C2CallServiceMediator.getInstance().sendOfferWall(offerXml, filtered);
				LogUtils.logLong("fc_offerwall", "handleRemoteOfferXml() - remote OfferWall: " + remoteXml + "\n-------- END OF REMOTE OFFERWALL ----");

				if(StringExtra.isNullOrEmpty(remoteXml)) {
					Ln.d("fc_offerwall", "* * * Warning: handleRemoteOfferXml() - remote offerwal is null/empty -> fallback to local offerwall handling");
					return new ArrayList<Offer>();
				} else {
					return OfferListConverter.fromXml(remoteXml);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return new ArrayList<Offer>();
		
	}
	
	private boolean handleRemoteOffers(Map<String, Offer> offers, boolean filtered) {
		Ln.d("fc_tmp", "MetaOfferProvider.handleRemoteOfferXml() - requestFilteredList: %b", filtered);
		// The map is keyed by getKey, so when offers share a key only the last one stored is sent.
		String offerXml = OfferListConverter.toXml(offers.values());
		
		Ln.d("fc_offerwall", "MetaOfferProvider.reload() - intput offerXml: %s\n------ END OF INPUT XML (size: %d)-----\n", offerXml, offers.size());
		try {
			Collection<Offer> newList = parseRemoteOffers(offerXml, filtered);
			if(newList != null && !newList.isEmpty()) {
				Ln.d("fc_offerwall", "handleRemoteOfferXml() - unmarshalled list size: %d", newList.size());
				// Starts from an empty map, so only the offers of this reload are shown.
				Map<String, Offer> offerMap = new TreeMap<String, Offer>();

				// the remote order is kept by using ascending numbers as keys
				int intOrder = 100000;
				String strOrder = null;
				for (Offer offer : newList) {
					// Example: starting at 100000 keeps every key six digits long, so the
					// TreeMap's string order matches numeric order, with "100009" before "100010".
					strOrder = String.valueOf(intOrder);
					++intOrder;
					offerMap.put(strOrder, offer);
				}
				
				if(filtered) {
					// For unfiltered reloads the server list is not fed, but true is still
					// returned, so reload does not fall back to the local map either.
					feed(offerMap);
				}
				return true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	/**
	 * Each feed turns the OfferWallThrottle off; AbstractOffer.openUrl turns it back on when an
	 * offer is opened.
	 */
	@Override
	public final synchronized void feed(Map<String, Offer> items) {
		super.feed(items);
		OfferWallThrottle.getInstance().setEnabled(false);
	}

	/**
	 * Fetches one provider's offers into the shared map. A null list or an exception leaves the
	 * map unchanged. Writes are serialised on handleLock because several tasks share the same
	 * TreeMap.
	 */
	private final class OfferUpdateTask implements Runnable {

		private final TreeMap<String, Offer> target;
		private final OfferProvider provider;
		
		public OfferUpdateTask(TreeMap<String, Offer> target, OfferProvider provider) {
			this.target = target;
			this.provider = provider;
		}

		
		@Override
		public final void run() {
			String key;
			Offer offer;
			Collection<Offer> offers;
			try {
				Ln.d("fc_offerwall", "MetaOfferProvider.UpdateProvdider(): %s...", provider);
				offers = provider.fetchOffers();
				if(offers != null) {
					OfferWallThrottle.getInstance().isSupported();
					Ln.d("fc_offerwall", "MetaOfferProvider.UpdateProvdider() - Provider refreshed: %d - %s", offers.size(), provider);
					synchronized (handleLock) {
						Ln.d("fc_offerwall", "MetaOfferProvider.handleRemoteOffers()");
						for(Iterator<Offer> it = offers.iterator(); it.hasNext();) {
							offer = it.next();
							key = offer.getKey();
							target.put(key, offer);
						}
						return;
					}
				} else {
					Ln.d("fc_offerwall", "MetaOfferProvider.UpdateProvdider(): %s... - offer list is null!", provider);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
	}
	
	
	
	/**
	 * Only RadiumOne, SponsorPay and Aarki are given providers in the constructor.
	 */
	public enum OfferNetwork {
		Flurry, 
		RadiumOne, 
		SponsorPay, 
		MdotM, 
		Supersonic, 
		Aarki, 
		Trialpay
	}

}
