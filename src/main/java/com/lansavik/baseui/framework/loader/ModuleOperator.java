/*
 * Static front end to the ModuleManagerImpl singleton. Modules enter through register(Class),
 * which reads @ModuleImpl and instantiates the class reflectively, or through an IModuleRegister
 * that calls the manager directly. inject then reads @Module fields and sets them from the
 * manager, so registration must come before injection for those fields to be non-null.
 */
package com.lansavik.baseui.framework.loader;

import android.util.Log;

import com.lansavik.baseui.framework.IModule;
import com.lansavik.baseui.framework.IModuleManager;
import com.lansavik.baseui.framework.IModuleRegister;

import java.lang.reflect.Field;

/**
 * 模块的操作类.
 */
public class ModuleOperator {
    public static final String TAG = "ModuleOperator";
    /**
     * Not read anywhere.
     */
    static final boolean DEBUG = true;

    private static final IModuleManager moduleManager = ModuleManagerImpl.getModuleManager();

    public static IModuleManager getModuleManager() {
        return moduleManager;
    }

    public static void logError(String error) {
        Log.e(TAG, error);
    }

    @SuppressWarnings("unchecked")
    public static boolean register(Class<? extends IModule> clz){
        ModuleImpl impl = clz.getAnnotation(ModuleImpl.class);
        if (impl != null){
            String moduleName = impl.value();
            Class<? extends IModule> moduleInterface = null;
            // getInterfaces lists only the interfaces the class declares itself, in declaration
            // order; the first that extends IModule becomes the key type. Example:
            // @ModuleImpl("ad") on a class implementing IIntentProvider is stored under "ad" and
            // IIntentProvider, so it must be looked up with that exact interface, not IModule.
            for(Class<?> inter : clz.getInterfaces()){
                if(IModule.class.isAssignableFrom(inter)){
                    moduleInterface = (Class<? extends IModule>) inter;
                    break;
                }
            }
            try {
                // If no IModule interface was found, moduleInterface is null and false is returned.
                if (moduleInterface != null && IModule.class.isAssignableFrom(moduleInterface)){
                    // newInstance needs an accessible no-argument constructor; if it fails with
                    // InstantiationException or IllegalAccessException, the stack trace is printed
                    // and register returns false.
                    moduleManager.addModule(moduleName, moduleInterface, clz.newInstance());
                    return true;
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
       return false;
    }

    public static void register(IModuleRegister moduleRegister){
        moduleRegister.onRegister(moduleManager);
    }

    /**
     * 注入所有的模块到想要的对象里.
     * @param obj 想要填充的对象.
     */
    public static void inject(Object obj){
        inject(obj, obj.getClass());
    }

    /**
     * 注入所有的模块到想要的对象里.
     * @param obj 想要填充的对象.
     */
    public static void inject(Object obj, Class clz){
        // getDeclaredFields excludes inherited fields, so inject(obj) covers only obj's own class;
        // pass a superclass as clz to fill the fields declared there.
        Field[] fields = clz.getDeclaredFields();
        boolean hasModule = false;
        for(Field field : fields){
            Module module = field.getAnnotation(Module.class);
            if (module != null){
                hasModule = true;

                // 注入IModule接口类型
                Class moduleClz = field.getType();
                if (IModule.class.isAssignableFrom(moduleClz)){
                    String name = module.value();
                    // The field's declared type is the lookup type, so it must match the interface
                    // the module was registered with; an unregistered module leaves the field set
                    // to null.
                    IModule moduleObj = moduleManager.getModule(name, moduleClz);
                    field.setAccessible(true);
                    try {
                        field.set(obj, moduleObj);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!hasModule){
            logError(obj.getClass().getSimpleName() + " 请求注入却没有发现要注入的字段．");
        }
    }

    /**
     * 请注意, 获取的模块返回可能是一个没有初始化的空模块, 使用前必须判断.
     * @param moduleName 模块标识
     * @param moduleClass 模块类型
     * @param <T> 模块的类型
     * @return 所获取的模块.
     */
    public static <T extends IModule> T getModule(String moduleName, Class<? extends IModule> moduleClass){
        return (T) moduleManager.getModule(moduleName, moduleClass);
    }
}
