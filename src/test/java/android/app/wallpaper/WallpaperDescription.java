package android.app.wallpaper;

/** Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which SDK 35 lacks. */
public final class WallpaperDescription {
}
