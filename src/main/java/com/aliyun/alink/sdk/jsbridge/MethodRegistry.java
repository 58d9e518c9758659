/*
 * Maps exported names to reflected methods of a plugin object and invokes them by name. register
 * scans the methods declared on the target's runtime class and keeps those annotated with
 * MethodExported whose last parameter is BoneCallback. It stores each one under the annotation's
 * name, or under the Java method name when the annotation's name is empty. dispatch looks a name
 * up and calls ExportedMethod.invoke, which appends the callback to the caller's arguments. clear
 * empties the map, so register must run again before dispatch can find anything.
 */
package com.aliyun.alink.sdk.jsbridge;

import android.text.TextUtils;
import android.util.Log;

import com.aliyun.alink.sdk.jsbridge.methodexport.MethodExported;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;

public class MethodRegistry {
    Map<String, ExportedMethod> exportedMethods = new HashMap<>(5);
    boolean enabled = true;

    /**
     * Only methods declared on the concrete class are seen; inherited ones are not. When two
     * methods share an exported name, the later put replaces the earlier one. An exception
     * anywhere ends the scan, and the methods stored before it stay registered.
     */
    public void register(Object target){
        try{
            Method[] methods = target.getClass().getDeclaredMethods();
            for(Method method : methods){
                if(!method.isAnnotationPresent(MethodExported.class))
                    continue;

                Class<?>[] parameterTypes = method.getParameterTypes();
                Class<?> lastParameterType = parameterTypes[parameterTypes.length - 1];
                if(lastParameterType != BoneCallback.class)
                    continue;

                MethodExported exported = method.getAnnotation(MethodExported.class);
                if(TextUtils.isEmpty(exported.name())){
                    exportedMethods.put(method.getName(), new ExportedMethod(method));
                }else{
                    exportedMethods.put(exported.name(), new ExportedMethod(method));
                }
            }

        }catch (Exception e){

        }
        this.enabled = true;
    }

    public void clear(){
        this.exportedMethods.clear();
    }

    /**
     * Returns false without invoking anything when the name is not registered, so a caller can
     * tell an unknown method from one that ran. Exceptions from the invoked method propagate out.
     * For example, if "foo" maps to foo(String, BoneCallback), the parameters ["x"] lead to
     * foo("x", callback) and a return of true.
     */
    public boolean dispatch(Object target, String method, Object[] parameters, BoneCallback callback){
        if(!this.enabled)
            return false;
        if(!this.exportedMethods.containsKey(method))
            return false;
        else{
            exportedMethods.get(method).invoke(target,parameters,callback);
            return true;
        }
    }

    static class ExportedMethod{
        Method method;
        public ExportedMethod(Method method){
            this.method = method;
        }

        /**
         * SneakyThrows lets the checked reflection exceptions be rethrown after logging without
         * being declared. The argument list is the given parameters followed by the callback, so
         * the parameters must match the method's leading parameter types in count and order.
         */
        @SneakyThrows
        public void invoke(Object target, Object[] parameters, BoneCallback callback){
            List<Object> objects = new ArrayList<>(parameters.length + 1);
            for(Object object : parameters)
                objects.add(object);

            objects.add(callback);
            try {
                this.method.invoke(target, objects.toArray());
            } catch (IllegalAccessException e) {
                Log.e("APluginRegistry", String.format(Locale.ENGLISH,"can not invoke method:object=%s,method=%s, parameters=%s", target, this.method, parameters));
                e.printStackTrace();
                throw e;
            } catch (InvocationTargetException e) {
                Log.e("APluginRegistry", String.format(Locale.ENGLISH,"can not invoke method:object=%s,method=%s, parameters=%s", target, this.method, parameters));
                e.printStackTrace();
                throw e;
            }catch(Throwable e){
                Log.e("APluginRegistry", String.format(Locale.ENGLISH,"can not invoke method:object=%s,method=%s, parameters=%s", target, this.method, parameters));
                e.printStackTrace();
                throw e;
            }

        }
    }

}
