/*
 * Turns a component name into an instance. The name is looked up in supportedComponents to get a
 * class name. That class is loaded by reflection and built with its no-argument constructor. Any
 * result that implements IApplicationProxy then receives the config held by NSConfig. The factory
 * is a lazily created singleton.
 */
package com.kj.usdk;

import com.kj.usdk.components.IApplicationProxy;
import com.kj.usdk.tool.NSLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 sdkconf.xml 中的 component 配置创建渠道组件
 */
public final class ComponentFactory {
    private static ComponentFactory instance = null;
    /**
     * 组件名 -> 类名
     */
    final Map<String, String> supportedComponents = new HashMap<String, String>();

    public enum Component {
        sdk
    }

    private ComponentFactory() {
    }

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    public Object initComponent(String name) throws Exception {
        String className = supportedComponents.get(name);
        if (className == null) {
            // An unknown name fails here, before any reflection runs.
            throw new ClassNotFoundException("没有配置组件：" + name);
        }
        NSLog.getInstance().i("创建组件:>" + className);
        Object component = Class.forName(className).newInstance();
        if (component instanceof IApplicationProxy) {
            ((IApplicationProxy) component).setSdkConfig(NSConfig.getInstance().sdkconfig);
        }
        return component;
    }
}
