// Stand-in for Create's com.simibubi.create.content.logistics.packagerLink.RequestPromiseQueue (written from the mod's callers; not Create code).
package com.simibubi.create.content.logistics.packagerLink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Amounts of an item that were requested and are on their way; a promise not kept within EXPIRY_TICKS lapses. */
public class RequestPromiseQueue {
    public static final int EXPIRY_TICKS = 1200;
    /** Each entry: {amount still promised, age in ticks}. */
    private final List<int[]> promises = new ArrayList<>();

    public void add(int amount) {
        if (amount > 0) promises.add(new int[] {amount, 0});
    }

    /** Ages every promise by one tick and drops those that expired. */
    public void tick() {
        promises.removeIf(p -> ++p[1] >= EXPIRY_TICKS);
    }

    /** Marks amount items as arrived, settling the oldest promises first. */
    public void fulfil(int amount) {
        for (Iterator<int[]> it = promises.iterator(); it.hasNext() && amount > 0;) {
            int[] p = it.next();
            int n = Math.min(amount, p[0]);
            p[0] -= n;
            amount -= n;
            if (p[0] == 0) it.remove();
        }
    }

    public int getTotal() {
        int total = 0;
        for (int[] p : promises) total += p[0];
        return total;
    }
}
