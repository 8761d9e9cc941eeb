package com.rentetor.multisdklibrary.sdk.constants;

/**
 * 用户行为
 */
public class GameEvent {

	/**进入游戏*/
	public final static int EnterGame = 0;
	/**创建角色*/
	public final static int CreateRole = 1;
	/**角色升级*/
	public final static int RoleUpgrade = 2;
	/**退出游戏*/
	public final static int ExitGame = 3;
}
