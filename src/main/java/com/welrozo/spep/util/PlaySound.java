/*
 * Holds one shared SoundPool and the sample IDs for six effect sounds in static fields, and plays
 * them on demand. Callers must first hand in a pool and set each ID; until then a play call either
 * skips (null pool) or passes the default ID 0. Each play method checks the user's sound-effect
 * option through Myinfo, then the pool, and swallows any exception, so a failure is silent.
 */
package com.welrozo.spep.util;

import android.content.Context;
import android.media.SoundPool;

import com.welrozo.spep.myinfo.Myinfo;

public class PlaySound {

    /**
     * Shared by every caller in the process; setSoundPool only replaces the reference and does not
     * release the previous pool.
     */
    private static SoundPool soundpool = null;
    /**
     * Sample IDs passed to SoundPool.play; each stays 0 until its setter is called.
     */
    private static int takClick_in = 0;
    private static int takClick_out = 0;
    private static int takFailed = 0;
    private static int takSlide = 0;
    private static int takStart = 0;
    private static int takSuccess = 0;
    /**
     * Flag that callers set and read through setSetTakResource and getSetTakResource; no play
     * method checks it.
     */
    private static boolean setTakResource = false;

    /**
     * All members are static, so an instance carries no state of its own.
     */
    public PlaySound()
    {

    }

    public static void setSoundPool(SoundPool soundpool)
    {
        PlaySound.soundpool = soundpool;
    }

    public static SoundPool getSoundPool()
    {
        return soundpool;
    }

    public static void setTakClick_in(int takClick_in)
    {
        PlaySound.takClick_in = takClick_in;
    }

    public static void setTakClick_out(int takClick_out)
    {
        PlaySound.takClick_out = takClick_out;
    }

    public static void setTakFailed(int takFailed)
    {
        PlaySound.takFailed = takFailed;
    }

    public static void setTakSlide(int takSlide)
    {
        PlaySound.takSlide = takSlide;
    }

    public static void setTakStart(int takStart)
    {
        PlaySound.takStart = takStart;
    }

    public static void setTakSuccess(int takSuccess)
    {
        PlaySound.takSuccess = takSuccess;
    }

    public static void setSetTakResource(boolean result)
    {
        PlaySound.setTakResource = result;
    }

    public static boolean getSetTakResource()
    {
        return PlaySound.setTakResource;
    }

    public static void playClick_in(Context context)
    {
        try
        {
            //효과 on/off
            if(Myinfo.getSoundEffectOpt(context))
            {
                if(soundpool != null)
                {
                    // The arguments are full left and right volume, priority 0, loop 0 so the
                    // sample plays once, and the normal rate 1.0; the other play methods use the
                    // same values.
                    soundpool.play(takClick_in, 1f, 1f, 0, 0, 1.0F);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    public static void playClick_out(Context context)
    {
        try
        {
            //효과 on/off
            if(Myinfo.getSoundEffectOpt(context))
            {
                if(soundpool != null)
                {
                    soundpool.play(takClick_out, 1f, 1f, 0, 0, 1.0F);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    public static void playFailed(Context context)
    {
        try
        {
            //효과 on/off
            if(Myinfo.getSoundEffectOpt(context))
            {
                if(soundpool != null)
                {
                    soundpool.play(takFailed, 1f, 1f, 0, 0, 1.0F);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    public static void playSlide(Context context)
    {
        try
        {
            //효과 on/off
            if(Myinfo.getSoundEffectOpt(context))
            {
                if(soundpool != null)
                {
                    soundpool.play(takSlide, 1f, 1f, 0, 0, 1.0F);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    public static void playStart(Context context)
    {
        try
        {
            //효과 on/off
            if(Myinfo.getSoundEffectOpt(context))
            {
                if(soundpool != null)
                {
                    soundpool.play(takStart, 1f, 1f, 0, 0, 1.0F);
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    public static void playSuccess(Context context)
    {
        try
        {
            //효과 on/off
            if(Myinfo.getSoundEffectOpt(context))
            {
                if(soundpool != null)
                {
                    soundpool.play(takSuccess, 1f, 1f, 0, 0, 1.0F);
                }
            }
        }
        catch (Exception e)
        {
        }
    }
}
