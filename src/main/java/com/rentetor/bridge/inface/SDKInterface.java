package com.rentetor.bridge.inface;

/**
 * What SDKManager asks of the SDK behind it (SDKInterfaceImpl).
 */
public interface SDKInterface {

    void init();

    void login(String locale);

    void pay(String param);

    void logout();

    void setUserInfo(int event, String info);

    void extFunction(String extStr);
}
