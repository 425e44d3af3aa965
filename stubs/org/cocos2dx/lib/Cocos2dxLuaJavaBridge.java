/*
 * Stand-in for the Cocos2d-x engine's Lua-Java bridge. There is no Lua state here: each call into a
 * Lua global is printed, and kept so that the console and the tests can read what Lua was told.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    private static final List<String[]> calls = new ArrayList<>();

    public static synchronized int callLuaGlobalFunctionWithString(String name, String value) {
        calls.add(new String[]{name, value});
        System.out.println("[lua] " + name + "(" + value + ")");
        return 0;
    }

    /** Every call made so far, each as {function name, argument}. */
    public static synchronized List<String[]> getCalls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clearCalls() {
        calls.clear();
    }
}
