package com.cm.claro.helpmodule.util;

/**
 * Callbacks for the start and end of a {@link SpeedyConnection} request.
 */
public interface ISpeedy {

    void onStartConnection();
    void onFinishConnection(String response, Exception e);
}
