/*
 * Helpers for packages and APK files: starting uninstall or launch, testing installation and
 * version, comparing signers, and reading package info from an archive. Most methods ask the
 * context's PackageManager and turn lookup failures into false, null or a flag instead of
 * throwing. compareSignature relies on two private helpers, a hash fold and a set of signers, and
 * both treat a null array as empty.
 */
package com.lansavik.general.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 与Apk相关的工具方法
 */
public class ApkUtils {

    /**
     * Results of isApkNeedInstall, from needing a fresh install to needing nothing.
     */
    public static final int FLAG_UNINSTALLED = 0;
    public static final int FLAG_LOW_VERSION_INSTALLED = 1;
    public static final int FLAG_SAME_INSTALLED = 2;

    public static void uninstallApk(Context context,String pkg) {
        // The package: URI names the target, and ACTION_DELETE opens the system uninstall prompt
        // for it instead of removing the package directly.
        Uri packageURI = Uri.parse("package:" + pkg);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
    }

    public static boolean isPkgInstalled(Context context,String pkg){
        final PackageManager pm = context.getPackageManager();
        try{
            pm.getPackageInfo(pkg,PackageManager.GET_GIDS);
            return true;
        }catch(PackageManager.NameNotFoundException e){
        }
        return false;
    }

    /**
     * 安装App?
     * @param context
     * @param pkg
     * @return
     *      FLAG_UNINSTALLED 需要安装
     *      FLAG_LOW_VERSION_INSTALLED 需要更新安装
     *      FLAG_SAME_INSTALLED 不需要重新安装
     */
    public static int isApkNeedInstall(Context context,String pkg,int compVercode,boolean comparev){
        final PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        int ret = FLAG_UNINSTALLED;
        try {
            info = pm.getPackageInfo(pkg,0);
        } catch (PackageManager.NameNotFoundException e) {
            return ret;
        }
        // Example: installed versionCode 5 against compVercode 7 gives FLAG_LOW_VERSION_INSTALLED;
        // 7 or 9 gives FLAG_SAME_INSTALLED. A null info counts as installed and current.
        if(info != null){
            int curVercode = info.versionCode;
            if (curVercode < compVercode) {
                ret = FLAG_LOW_VERSION_INSTALLED;
            }else{
                ret = FLAG_SAME_INSTALLED;
            }
        }else{
            ret = FLAG_SAME_INSTALLED;
        }
        return ret;
    }

    public static Intent getNativeAppIntent(String pkg, Context context) {
        final PackageManager packageManager  = context.getPackageManager();
        Intent launchIntentForPackage = null;
        try {
            // Null when the package has no launcher activity; any exception also leaves null, so
            // callers only need a null check.
            launchIntentForPackage = packageManager.getLaunchIntentForPackage(pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return launchIntentForPackage;
    }

    public static boolean launchNativeApp (String pkg, Context context) {
        Intent launchIntentForPackage = getNativeAppIntent(pkg, context);
        // False both when there is no launch intent and when startActivity throws.
        if (launchIntentForPackage != null) {
            try {
                context.startActivity(launchIntentForPackage);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean compareSignature(PackageInfo installedInfo,PackageInfo compinfo) {
        boolean rtnval = false;
        // Two packages whose signatures arrays are both null get hash 0 and empty sets, so they
        // compare equal.
        if (installedInfo != null && compinfo != null) {
            Signature[] installedSigs = installedInfo.signatures;
            int installedHash = getSignatureHash(installedSigs);
            Signature[] compSigs = compinfo.signatures;
            int compHash = getSignatureHash(compSigs);
            // Equal hashes are then checked signer by signer, in any order, as the system does.
            if (installedHash == compHash && getSignatureSet(installedSigs).equals(getSignatureSet(compSigs)))
                rtnval = true;
        }
        return rtnval;
    }

    private static Set<Signature> getSignatureSet(Signature[] signatureArray) {
        return signatureArray != null ? new HashSet<>(Arrays.asList(signatureArray)) : new HashSet<Signature>();
    }

    private static int getSignatureHash(Signature[] signatureArray) {
        int ret = 0;
        if (signatureArray != null) {
            for (Signature signature : signatureArray) {
                System.out.println(signature.toCharsString());
                // A running value of 0 means nothing is folded in yet, so the hash replaces it;
                // later hashes multiply, wrapping on int overflow. Example: hashes 3 and 5 give
                // 15. The product ignores order and can collide, which is why compareSignature
                // also compares sets.
                if (ret == 0) {
                    ret = signature.hashCode();
                } else {
                    ret *= signature.hashCode();
                }
            }
        }
        return ret;
    }

    /**
     * 从本地文件中获取包信息
     * @return 安装包文件不存在或不合法时返回null
     */
    public static PackageInfo getApkInfoFromFile(Context context,String apkfilepath){
        File apkFile = new File(apkfilepath);
        PackageInfo pInfo = null;
        // Null if the path is missing or not a regular file; getPackageArchiveInfo also gives null
        // for an archive it can't parse.
        if(apkFile.exists()&&apkFile.isFile()){
            PackageManager pm = context.getPackageManager();
            pInfo = pm.getPackageArchiveInfo(apkfilepath, 0);
        }
        return pInfo;
    }
}
