/*
 * Keeps registered modules in one static singleton map keyed by name plus interface type.
 * addModule and addIntentModule write entries. getModule reads them and, for a missing key, logs
 * and yields null. execInit walks all entries once in insertion order: it runs IInit.init, lets
 * IInitGson modules adjust one shared GsonBuilder, and installs the built Gson into GsonQuick.
 */
package com.lansavik.baseui.framework.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.lansavik.baseui.framework.IInit;
import com.lansavik.baseui.framework.IInitGson;
import com.lansavik.baseui.framework.IIntentProvider;
import com.lansavik.baseui.framework.IModule;
import com.lansavik.baseui.framework.IModuleManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import z.hol.gq.GsonQuick;

/**
 * 应用各个模块的管理器, 负责加载并管理各个模块(单例).
 */
class ModuleManagerImpl implements IModuleManager {

    /**
     * LinkedHashMap keeps insertion order, so execInit visits modules in the order they were
     * added. Adding again with the same name and type replaces the module but keeps its original
     * position.
     */
    private final HashMap<String, IModule> mBuiltinModules = new LinkedHashMap<>();
    private static final IModuleManager mModuleManager = new ModuleManagerImpl();

    public static IModuleManager getModuleManager(){
        return mModuleManager;
    }

    private ModuleManagerImpl(){
    }

    @NonNull
    @Override
    public IModule getModule(@NonNull String moduleName, Class<? extends IModule> moduleClass) {
        if (TextUtils.isEmpty(moduleName)){
            throw new IllegalArgumentException();
        }

        String key = buildKey(moduleName, moduleClass);

        IModule module = mBuiltinModules.get(key);
        // getEmptyModule logs the missing type and returns null, so callers must check the result.
        if (module == null) {
            module = getEmptyModule(moduleClass);
        }

        return module;
    }

    @Override
    public void addModule(String name, Class<? extends IModule> clazz, IModule module) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException();
        }
        String key = buildKey(name, clazz);
        mBuiltinModules.put(key, module);
    }

    @Override
    public void addIntentModule(String moduleName, IIntentProvider intentProvider) {
        addModule(moduleName, IIntentProvider.class, intentProvider);
    }

    public GsonBuilder getGsonBuilder()  { 
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        // These defaults apply before any IInitGson module runs: null fields are written, and a
        // field such as userName maps to the JSON key user_name.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        return builder;
    }

    @Override
    public void execInit(Context context) {
        GsonBuilder gsonBuilder = getGsonBuilder();
        Collection<IModule> modules = mBuiltinModules.values();
        for (IModule module : modules) {
            if (IInit.class.isInstance(module)) {
                boolean initOk = ((IInit) module).init(context);
                // A failed init is only logged; the loop continues and the module stays
                // registered.
                if (!initOk){
                    Log.e(ModuleOperator.TAG, module.getClass().getSimpleName() + " init error");
                }
            }
            // This check is separate from IInit, so a module implementing both is initialized
            // first and then gets the builder.
            if (module instanceof IInitGson) {
                ((IInitGson) module).initGson(gsonBuilder);
            }
        }
        // Gson is built once, after every module has had its turn; later builder changes do not
        // reach the installed instance.
        GsonQuick.setGson(gsonBuilder.create());
    }

    /**
     * Key example: "ad" with IIntentProvider gives
     * "ad:com.lansavik.baseui.framework.IIntentProvider"; a null class gives "ad:null".
     */
    private String buildKey(String name, Class<?> clazz){
        return name + ":" + (clazz != null ? clazz.getName() : "null");
    }

    public IModule getEmptyModule(Class<? extends IModule> moduleClass){
        String error = "模块 " + moduleClass.getSimpleName() + " 未注册!!";
        ModuleOperator.logError(error);
        return null;
    }
}
