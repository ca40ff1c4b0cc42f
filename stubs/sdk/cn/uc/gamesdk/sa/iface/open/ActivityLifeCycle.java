// Stand-in for the UC game SDK's lifecycle events (see cn.uc.gamesdk.sa.UCGameSdk).
package cn.uc.gamesdk.sa.iface.open;

public enum ActivityLifeCycle {
	LIFE_ON_RESUME, LIFE_ON_PAUSE
}
