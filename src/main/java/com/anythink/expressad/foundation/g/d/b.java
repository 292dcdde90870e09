/*
 * Asks the VM to run pending finalizers and then to collect garbage; both calls are hints the VM
 * may act on later.
 */
package com.anythink.expressad.foundation.g.d;

public class b {
	/** 内存不足时释放能释放的内存：跑完待回收对象的 finalizer，再做一次 GC */
	public static void a() {
		System.runFinalization();
		Runtime.getRuntime().gc();
	}
}
