package com.dongfangzq.dzh;

import com.android.dazhihui.view.InitScreen;

/**
 * The launcher: the manifest's MAIN/LAUNCHER activity. The app starts, and restarts after its global
 * state is lost, through it; it is the start screen itself.
 */
public class dzh extends InitScreen {
}
