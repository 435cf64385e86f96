/*
 * Pushes credit updates into the attached CreditHolder and stores the new amount in preferences.
 * If an amount was stored before and the new one is larger, it reloads the offer provider on a
 * background CreditPollingThread. A reload thread that is still running is interrupted and
 * replaced. Events that arrive before setCreditsView are ignored.
 */
package com.belmevia.sdk.lib.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.credit.CreditHolder;
import com.belmevia.sdk.lib.f.offers.core.MetaOfferProvider;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.CreditsUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class CreditsEventListener extends BaseEventListener {
	private CreditHolder creditsView;
	/**
	 * Only the latest reload thread is kept here; an older one that is still alive is interrupted
	 * when it is replaced.
	 */
	private CreditPollingThread pollingThread;

	public CreditsEventListener(EventRouter host) {
		super(host);
	}

	public final void handleEvent(SCEvent event) {
		if (event == null|| event.getEventType() != C2CallEventType.CreditsUpdate) {
			assert false;
			return;
		} 
		if(creditsView == null) {
			// if there is nothing to update, return
			return;
		}
		
		CreditsUpdateEvent e = (CreditsUpdateEvent) event;
		SCCredit credits = e.getCredits();
		// Reads credits only when present, since credits may be null further down.
		if(credits != null && getHost().getProfileData().getData() != null) {
			getHost().getProfileData().getData().setVat(credits.isVat());
		}
		// The view is updated before the null check below, so it also receives a null when no
		// credits came with the event.
		creditsView.setData(credits);

		if(credits == null) {
			return;
		}
		
		try {
		String strCredit = C2CallSdk.instance()
				.getContext().getString(R.string.key_prefCreditAmount);
		// When nothing has been stored yet this reads -1, which skips the comparison below on the
		// first update.
		int current = SettingsStore.getIntPref(C2CallSdk.instance()
				.getContext(), strCredit, -1);
		// The new amount is written before the comparison, so the next event is compared against
		// this value.
		SettingsStore.putIntPref(C2CallSdk.instance().getContext(), strCredit,
				credits.getMoneyAmount().getAmount());

		// Reload the offers if the credit has grown since the last stored amount
		if (current >= 0) {
			SCMoneyAmount amount = new SCMoneyAmount(current,
					credits.getMoneyAmount());			
			SCCredit c = new SCCredit(amount, credits.getCurrency(), credits.isVat());
			Ln.d("fc_tmp", "Credits update: %s / %s", c.getMoneyAmount(), credits.getMoneyAmount());
			// For example, if the amount built from the stored value reads 500 and the new one
			// reads 700, a reload starts; an equal or smaller new amount does nothing.
			if (c.getMoneyAmount().getAmount() < credits.getMoneyAmount().getAmount()) {
				try {
					if (pollingThread == null || !pollingThread.isAlive()) {
						pollingThread = new CreditPollingThread();
						pollingThread.start();
					} else {
						pollingThread.interrupt();
						pollingThread = new CreditPollingThread();
						pollingThread.start();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
			
	}


	public final void setCreditsView(CreditHolder paidView) {
		this.creditsView = paidView;
	}

	public final CreditHolder getCreditsView() {
		return this.creditsView;
	}
	
	private final class CreditPollingThread extends Thread {
		@Override
		public final void run() {
			try {
				
				// Any error from the reload is swallowed and the thread simply ends.
				MetaOfferProvider p = MetaOfferProvider.getInstance();
				p.reload(true);

			} catch (Exception ex) {
			}
		}		
	}

}
