/*
 * libshortstatusmaker: the app's native string methods.
 * Each method returns the setting "shortstatusmaker.<method name>" (a Java system property),
 * which points the request at the content server configured for this machine; an unset
 * setting gives "".
 */
#include <jni.h>
#include <stdio.h>

static jstring setting(JNIEnv *env, const char *name) {
    char key[160];
    snprintf(key, sizeof key, "shortstatusmaker.%s", name);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring jkey = (*env)->NewStringUTF(env, key);
    jstring empty = (*env)->NewStringUTF(env, "");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, jkey, empty);
}

#define NATIVE(screen, name) \
    JNIEXPORT jstring JNICALL \
    Java_com_brinevik_birthdayvideo4d_videomaker_shortstatusmaker_Activity_1ShortReel_1##screen##_##name( \
            JNIEnv *env, jobject thiz) { \
        return setting(env, #name); \
    }

NATIVE(ThemeEffectList, stringFromGetAllThemeEffect)
NATIVE(ThemeEffectList, stringFromGetAllThemeEffectStr1)
NATIVE(ThemeEffectList, stringFromGetAllThemeEffectStr2)
NATIVE(CakeList, stringFromGetAllCakeStr1)
NATIVE(CakeList, stringFromGetAllCakeStr2)
NATIVE(CakeList, stringFromGetAllCakeTitle)
NATIVE(CakeList, stringFromGetAllCakeTitleStr1)
NATIVE(CakeList, stringFromGetAllCake)
NATIVE(WallpaperList, stringFromGetWallpaper)
NATIVE(WallpaperList, stringFromGetWallpaperstr1)
NATIVE(WallpaperList, stringFromGetWallpaperstr2)
NATIVE(WallpaperList, stringFromGetWallpaperTitle)
NATIVE(WallpaperList, stringFromGetWallpaperTitlestr1)
NATIVE(BorderList, stringFromGetAllBorderStr2)
NATIVE(BorderList, stringFromGetAllBorderTitle)
NATIVE(BorderList, stringFromGetAllBorderTitleStr1)
NATIVE(BorderList, stringFromGetAllBorderStr1)
NATIVE(BorderList, stringFromGetAllBorder)
NATIVE(VideoStatusList, stringFromGetAllStatus)
NATIVE(VideoStatusList, stringFromGetAllStatusStr1)
NATIVE(VideoStatusList, stringFromGetAllStatusTitle)
NATIVE(VideoStatusList, stringFromGetAllStatusTitleStr1)
NATIVE(StickerList, stringFromGetAllSticker)
NATIVE(StickerList, stringFromGetAllStickerStr1)
NATIVE(StickerList, stringFromGetAllStickerStr2)
NATIVE(StickerList, stringFromGetAllStickerTitle)
NATIVE(StickerList, stringFromGetAllStickerTitleStr1)
NATIVE(MainMenu, stringFromGetAdsCodeFirst)
NATIVE(MainMenu, stringFromGetAdsCodeFirstStr)
NATIVE(AppSplash, stringFromGetAdsCodeSplash)
NATIVE(AppSplash, stringFromGetAdsCodeSplashStr)
NATIVE(AppSplash, stringFromGetUpDownCount)
NATIVE(OverlayList, stringFromGetAllOverlayTitle)
NATIVE(OverlayList, stringFromGetAllOverlayTitleStr1)
NATIVE(OverlayList, stringFromGetAlloverlay)
NATIVE(OverlayList, stringFromGetAlloverlayStr1)
NATIVE(OverlayList, stringFromGetAlloverlayStr2)
NATIVE(FrameList, stringFromGetAllFrame)
NATIVE(FrameList, stringFromGetAllFrameStr1)
NATIVE(FrameList, stringFromGetAllFrameStr2)
NATIVE(FrameList, stringFromGetAllFrameTitle)
NATIVE(FrameList, stringFromGetAllFrameTitleStr1)
NATIVE(CardList, stringFromGetAllCard)
NATIVE(CardList, stringFromGetAllCardStr1)
NATIVE(CardList, stringFromGetAllCardStr2)
NATIVE(CardList, stringFromGetAllCardTitle)
NATIVE(CardList, stringFromGetAllCardTitleStr1)
NATIVE(MusicList, stringFromGetAllMusic)
NATIVE(MusicList, stringFromGetAllMusicStr1)
NATIVE(MusicList, stringFromGetAllMusicStr2)
