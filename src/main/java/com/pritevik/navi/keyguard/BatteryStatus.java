/*
 * Takes a snapshot of battery state from a battery-changed intent and turns it into lock screen
 * text and a color. fromIntent reads the status, level, plug and health extras once. isPlugged,
 * isFull and isLow derive flags from those values, and getStatusText and getStatusColor combine
 * the flags.
 */
package com.pritevik.navi.keyguard;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.pritevik.navi.R;

public class BatteryStatus
{

    private static final String TAG = "BatteryStatus";
    
    private int status;
    private int level;
    private int plugged;
    
    private int health;

    /**
     * Level values below 16 count as low: 15 is low and 16 is not.
     */
    static final int LOW_BATTERY_LEVEL = 16;

    private BatteryStatus(int status, int level, int plugged, int health)
    {
        this.status = status;
        this.level = level;
        this.plugged = plugged;
        this.health = health;
    }

    public static BatteryStatus fromIntent(Intent batteryChangedIntent)
    {
    	int status = batteryChangedIntent.getIntExtra(
                BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Missing extras default to level 0 and plug 0, so an intent with no level reads as low.
        int level = batteryChangedIntent.getIntExtra("level", 0);
        
        int plugged = batteryChangedIntent.getIntExtra("plugged", 0);
        int health = batteryChangedIntent.getIntExtra("health",
                BatteryManager.BATTERY_HEALTH_UNKNOWN);
        return new BatteryStatus(status, level, plugged, health);
    }

    public boolean isPlugged()
    {
        // True only when the status is charging or full and the source is AC, USB or wireless. A
        // plugged-in battery with any other status returns false.
        return (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL)
                && (plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);
    }

   
    public boolean isFull()
    {
        // Either check is enough, so level 100 still counts as full while the status says
        // charging.
        return status == BatteryManager.BATTERY_STATUS_FULL || level >= 100;
    }

   
    public boolean isLow()
    {
        return level < LOW_BATTERY_LEVEL;
    }

    public String getStatusText(Context context)
    {
    	 String msg = "";
        // Plugged is checked before low. At level 10 while charging the text is the plugged-in
        // message with 10. An unplugged battery at 16 or above gives the empty string.
        if (isPlugged())
        {
            if (isFull())
            {
                msg = context.getString(R.string.lockscreen_charged);
            }
            else
            {
                msg = context.getString(R.string.lockscreen_plugged_in, level);
            }
        }
        else if (isLow())
        {
            msg = context.getString(R.string.lockscreen_low_battery);
        }
      
        return msg;
    }
    
    public int getStatusColor()
    {
        // Opaque red when the battery is low, opaque white otherwise.
        return isLow() ? 0xFFFF0000 : 0xFFFFFFFF;
    }

}
