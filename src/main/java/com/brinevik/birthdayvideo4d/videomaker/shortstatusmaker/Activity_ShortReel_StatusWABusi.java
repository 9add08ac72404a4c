package com.brinevik.birthdayvideo4d.videomaker.shortstatusmaker;

/**
 * The statuses of WhatsApp Business: the same screen over that app's status folders.
 */
public class Activity_ShortReel_StatusWABusi extends Activity_ShortReel_StatusWApp {

    @Override
    protected String[] getStatusFolders() {
        return new String[]{"WhatsApp Business/Media/.Statuses", "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses"};
    }

    @Override
    protected int getTitleRes() {
        return R.string.whatsapp_business;
    }
}
