package app.init;

import android.app.Application;

import com.calvario.sdk.env.HDEnv;

/**
 * App 初始化接口
 */
public interface AppInitializer {

    /**
     * App初始化
     *
     * @param app App上下文
     * @param appEnv App环境
     */
    void init(Application app, HDEnv appEnv);
}
