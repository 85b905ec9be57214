// Stand-in for dcm4che2 NewThreadExecutor: runs every task on a new named daemon thread.
package org.dcm4che2.net;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class NewThreadExecutor implements Executor {

    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public NewThreadExecutor(String name) {
        this.name = name;
    }

    public void execute(Runnable command) {
        Thread t = new Thread(command, name + "-" + count.incrementAndGet());
        t.setDaemon(true);
        t.start();
    }
}
