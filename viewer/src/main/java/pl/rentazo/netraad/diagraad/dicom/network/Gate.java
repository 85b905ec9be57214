package pl.rentazo.netraad.diagraad.dicom.network;

/**
 * One-shot gate: {@link #await()} blocks until {@link #signal()} is called, then closes again.
 */
public final class Gate {
    private boolean open = false;

    public final synchronized void await() throws InterruptedException {
        while (!open) {
            wait();
        }
        open = false;
    }

    /**
     * Opens the gate and wakes every thread blocked in await.
     */
    public final synchronized void signal() {
        open = true;
        notifyAll();
    }
}
