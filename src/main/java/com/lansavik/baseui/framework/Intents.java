/*
 * Builds intents for one shared common action and, through an IModuleManager passed to its private
 * constructor, looks up and adds IIntentProvider modules under the IIntentProvider type key.
 * getThemeMainIntent starts from that common action, names the fragment under
 * KEY_FRAGMENT_CLASS_NAME and packs both ints into a Bundle as data1 and data2.
 */
package com.lansavik.baseui.framework;

import android.content.Intent;
import android.os.Bundle;

/**
 * 全局的Intent.
 */
public class Intents {
    private static final String COMM_ACTION = "com.lansavik.base.CommonActivity";
    public static final String KEY_FRAGMENT_CLASS_NAME = "fragmentName";

    private IModuleManager mModuleManager;
    private Intents(IModuleManager moduleManager){
        mModuleManager = moduleManager;
    }

    public IIntentProvider getIntents(String moduleName) {
        return (IIntentProvider) mModuleManager.getModule(moduleName, IIntentProvider.class);
    }

    public void addIntentModule(String moduleName, IIntentProvider intentProvider) {
        mModuleManager.addModule(moduleName, IIntentProvider.class, intentProvider);
    }

    private static Intent getCommonIntent(){
        return new Intent(COMM_ACTION);
    }

    public static Intent getThemeMainIntent(int data1, int data2){
        Intent intent = getCommonIntent();
        intent.putExtra(KEY_FRAGMENT_CLASS_NAME, "com.theme.");
        Bundle bundle = new Bundle();
        bundle.putInt("data1", data1);
        bundle.putInt("data2", data2);
        intent.putExtras(bundle);
        return intent;
    }
}
