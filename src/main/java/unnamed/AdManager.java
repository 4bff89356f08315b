/*
 * Handler that switches banner ads between an own view, an AdMob view and a QW view inside one
 * shared container. Callers and ad listeners only post messages through requestVisible and the
 * send methods, and handleMessage applies them on the handler's thread by updating static failure
 * flags and calling setAdVisible, which asks AdNetworkSelector for a provider based on those
 * flags. Nothing happens outside the free trial. The container setters and setOwnAdView must run
 * before any message is handled, since those fields are used without null checks.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.admob.android.ads.AdView;
import com.farseer.playplane.R;
import com.qwapi.adclient.android.requestparams.AnimationType;
import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.requestparams.MediaType;
import com.qwapi.adclient.android.requestparams.Placement;
import com.qwapi.adclient.android.view.QWAdView;

import dk.lantevik.airattackfull.ads.OwnAdView;

/** Decides what ad-network to use */
public class AdManager extends Handler
{
	private RelativeLayout adContainer;
	private RelativeLayout admobContainer;
	private RelativeLayout qwContainer;
    private QWAdView qwView;
    private AdView admobView;
	private AdNetworkSelector selector;
	/**
	 * Static, so the failure state is shared by all instances; it starts true, so QW counts as
	 * failed until a qwSuccess message arrives.
	 */
	private static boolean qwFailed = true;
	private static boolean admobFailed = false;
	private static boolean admobSameAd = false;
    /**
     * Last visibility applied; handleMessage compares each request against it, so repeated show or
     * hide requests do nothing.
     */
    private static boolean adVisible = false;
    private final Context context;
    private OwnAdView ownView;

    public AdManager(final Context context)
    {
        this.context = context;
        selector = AdNetworkSelector.getInstance();
    }

    private void setAdVisible(final boolean visible)
    {
    	if(visible)
    	{
    		final AdProvider provider = selector.chooseNetwork(admobFailed, qwFailed, admobSameAd);
    		
    		switch(provider)
    		{
    		case OWN:
    			ownView.setVisibility(View.VISIBLE);
    			break;
    			
    		case ADMOB:
    			admobContainer.setVisibility(View.VISIBLE);
    			break;
    			
    		case QW:
    			if(qwView == null)
    			{
    				createQwView();
    			}
    			qwContainer.setVisibility(View.VISIBLE);
    			qwContainer.requestLayout();
    			// Set again on every show, so the hide branch below still reaches the QW view
    			// unless sendQwSuccess has cleared the flag in between.
    			qwFailed = true;
    			break;
    			
    		default:
    			throw new IllegalArgumentException("" + provider);
    		}
    		adContainer.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		adContainer.setVisibility(View.GONE);
    		ownView.setVisibility(View.GONE);
    		if(qwView != null && (qwContainer.getVisibility() == View.VISIBLE || qwFailed))
    		{
    			qwView.d();
    			qwContainer.setVisibility(View.GONE);
    		}
    		if(admobView != null && (admobContainer.getVisibility() == View.VISIBLE || admobFailed || admobSameAd))
    		{
    			admobContainer.setVisibility(View.GONE);
    			admobView.a();
    		}
    	}
    }

	private void createQwView()
	{
		// Needs qwContainer to be set first; the view gets an AdStatusListener bound to this
		// manager and is bottom-aligned in qwContainer at wrap-content size.
		qwView = new QWAdView(context, AppConfig.getInstance().getString(R.string.qw_applicationid), AppConfig.getInstance().getString(R.string.qw_publisherid), 
				MediaType.banner, 
				Placement.bottom, 
				DisplayMode.normal,
				0,
				AnimationType.slide, 
				new AdStatusListener(this),
				true);
		
		qwView.a(false);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        qwContainer.addView(qwView, params);
        qwView.setVisibility(View.VISIBLE);
	}
    
    public int getAdHeight()
    {
        return GameLevel.isFreeTrial ? 52: 0;
    }

	public void setAdContainer(final RelativeLayout adContainer)
    {
		this.adContainer = adContainer;
    }

	public void setAdmobView(final RelativeLayout admobContainer, final AdView admobView)
	{
		// A null view marks AdMob failed, and that flag goes to chooseNetwork; admobContainer then
		// stays unset.
		if(admobView != null)
		{
			admobFailed = false;
			
			this.admobView = admobView;
			this.admobContainer = admobContainer;
			this.admobView.a(new AdMobListener(this));
			admobView.setVisibility(View.VISIBLE);
		}
		else
		{
			admobFailed = true;
		}
	}

	public void setOwnAdView(final OwnAdView ownView)
	{
		this.ownView = ownView;
	}

	public void requestVisible(boolean visible)
    {
		if(GameLevel.isFreeTrial)
		{
	    	Message msg = obtainMessage();
	    	Bundle data = new Bundle();
	    	data.putBoolean("visibleAdView", visible);
	    	msg.setData(data);
	    	sendMessage(msg);
		}
    }

	public int getVisibleAdHeight()
    {
        // Returns 52 when the QW container is visible, 48 for any other network, and 0 outside the
        // free trial; getAdHeight returns 52 regardless of network.
        return GameLevel.isFreeTrial ? (qwContainer.getVisibility() == View.VISIBLE ? 52 : 48) : 0;
    }

	public void setQwContainer(final RelativeLayout qwContainer)
    {
		this.qwContainer = qwContainer;
    }

	/**
	 * Each send method posts one message carrying a single true boolean key; handleMessage tests
	 * the keys in a fixed order.
	 */
	public void sendQwFailed()
	{
    	Message msg = obtainMessage();
    	Bundle data = new Bundle();
    	data.putBoolean("qwFailed", true);
    	msg.setData(data);
    	sendMessage(msg);
	}

	public void sendAdmobFailed()
	{
    	Message msg = obtainMessage();
    	Bundle data = new Bundle();
    	data.putBoolean("admobFailed", true);
    	msg.setData(data);
    	sendMessage(msg);
	}

	public void sendQwSuccess()
	{
    	Message msg = obtainMessage();
    	Bundle data = new Bundle();
    	data.putBoolean("qwSuccess", true);
    	msg.setData(data);
    	sendMessage(msg);
	}

	public void sendAdmobSuccess()
	{
    	Message msg = obtainMessage();
    	Bundle data = new Bundle();
    	data.putBoolean("admobSuccess", true);
    	msg.setData(data);
    	sendMessage(msg);
	}

	public void sendAdmobSameAd()
	{
    	Message msg = obtainMessage();
    	Bundle data = new Bundle();
    	data.putBoolean("admobSameAd", true);
    	msg.setData(data);
    	sendMessage(msg);
	}
	
	@Override
	public void handleMessage(final Message msg)
	{
		if(GameLevel.isFreeTrial)
		{
			// The QW view is created on the first handled message once the selector enables QW;
			// setAdVisible also creates it on demand.
			if(qwView == null && selector.isQwEnabled())
			{
				createQwView();
			}
			
		 	try
			{
	        	final Bundle data = msg.getData();
				if(data.getBoolean("qwFailed"))
				{
					qwFailed = true;
					qwContainer.setVisibility(View.GONE);
					// After a failure, if ads are showing, setAdVisible runs again so the selector
					// can choose another network with the updated flag.
					if(adVisible)
					{
						setAdVisible(adVisible);
					}
				}
				else if(data.getBoolean("admobFailed"))
				{
					admobFailed = true;
					admobContainer.setVisibility(View.GONE);
					if(adVisible)
					{
						setAdVisible(adVisible);
					}
				}
				else if(data.getBoolean("admobSuccess"))
				{
					// A normal success clears both AdMob flags; a repeated ad clears the failure
					// but sets admobSameAd, which both the selector and the hide branch consult.
					admobFailed = false;
					admobSameAd = false;
				}
				else if(data.getBoolean("admobSameAd"))
				{
					admobFailed = false;
					admobSameAd = true;
				}
				else if(data.getBoolean("qwSuccess"))
				{
					qwFailed = false;
				}
				else
				{
					// this is a requestVisible-message, not an admin-failure/success
					final boolean visible = data.getBoolean("visibleAdView");
					// Any message without a recognized flag lands here; a missing visibleAdView
					// key reads as false and so acts as a hide request.
					if(visible != adVisible)
					{
						adVisible = visible;
						setAdVisible(adVisible);
					}
				}
	        }
	        catch (RuntimeException re)
	        {
	        	// A RuntimeException, such as one from an unset container or an unexpected
	        	// provider, is logged and swallowed so the handler keeps running.
	        	Log.e(getClass().getName(), "Runtime exception occured in add-handling", re);
	        }
		}
	}

}
