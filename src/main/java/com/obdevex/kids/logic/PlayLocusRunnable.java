/*
 * Walks a doubly linked list of locus points on its own thread. The playback loop and the stepping
 * methods, called from other threads, share next, paused, stopped and finished under this object's
 * monitor. run() sends one point per pass while holding the lock, then sleeps outside it. pause
 * and the step methods only set paused; the loop parks in wait() until reStart or stopPlay calls
 * notifyAll. Every return from run ends playback for good.
 */
package com.obdevex.kids.logic;

import android.os.Handler;

import com.obdevex.kids.network.response.LocusResult;

/**
 * 轨迹回放：从第一个点起沿 next 依次向 handler 发送 what=0（obj 为该点），走完后发送 what=1。
 * 可暂停、继续、停止，也可单步前进/后退或跳到某一点；再次发送已计入的点表示后退一步。
 */
public class PlayLocusRunnable implements Runnable {
    /** 真实点之间的间隔（毫秒），插入的虚拟点更快 */
    private static final long INTERVAL = 400;
    /**
     * Dummy points use 100 ms against 400 ms, so four dummies play in the time of one real point.
     */
    private static final long INTERVAL_DUMMY = 100;

    private final Handler handler;
    /** 下一个要发送的点，null 表示已到终点 */
    private LocusResult.Data next;
    private boolean paused;
    private boolean stopped;
    private boolean finished;

    public PlayLocusRunnable(Handler handler, LocusResult.Data first) {
        this.handler = handler;
        this.next = first;
    }

    @Override
    public void run() {
        while (true) {
            long interval;
            synchronized (this) {
                // This is a loop, not an if, so a wakeup while still paused goes back to waiting;
                // stopPlay's notifyAll breaks it through the stopped check.
                while (paused && !stopped) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // A stop takes priority over any point still pending.
                if (stopped) return;
                if (next == null) {
                    // finished is set before what=1 goes out, so isPlaying already reads false and
                    // reStart returns false, leaving restart to the caller.
                    finished = true;
                    handler.obtainMessage(1).sendToTarget();
                    return;
                }
                interval = next.isDummy ? INTERVAL_DUMMY : INTERVAL;
                // The point is sent and next advanced inside the same lock, so a concurrent
                // playNext cannot send the same point twice.
                handler.obtainMessage(0, next).sendToTarget();
                next = next.next;
            }
            try {
                // Sleeping outside the lock lets pause, stopPlay and the step methods run
                // meanwhile. A pause taken during the sleep is honoured at the top of the next
                // pass, and an interrupt ends the thread.
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized boolean isPlaying() {
        return !paused && !stopped && !finished;
    }

    public synchronized void pause() {
        paused = true;
    }

    /**
     * 从暂停处继续；已播完或已停止时返回 false，由调用方重新开始
     */
    public synchronized boolean reStart() {
        if (stopped || finished) return false;
        paused = false;
        notifyAll();
        return true;
    }

    public synchronized void stopPlay() {
        stopped = true;
        notifyAll();
    }

    /**
     * 后退一步：再次发送最后计入的点。已到终点时最后计入的点是 last
     */
    public synchronized void playPre(LocusResult.Data last) {
        paused = true;
        // With next null, the last point sent is the tail, which cannot be reached from next, so
        // the caller passes it in; otherwise the last point sent is next.pre.
        LocusResult.Data current = next == null ? last : next.pre;
        // current is null when next is the first point: nothing has been counted, so there is no
        // step back.
        if (current == null) return;
        handler.obtainMessage(0, current).sendToTarget();
        // The re-sent point is no longer counted, so it becomes the next one to send.
        next = current;
    }

    /**
     * 前进一步
     */
    public synchronized void playNext() {
        paused = true;
        if (next == null) return;
        handler.obtainMessage(0, next).sendToTarget();
        next = next.next;
    }

    /**
     * 从最后计入的点 from 跳到 to：前进时依次发送其间的点，后退时依次再次发送要退掉的点。
     * isFromFirst 表示还没有计入任何点（from 为第一个点），isToEnd 表示退到一个点也不计入（to 为第一个点）
     */
    public synchronized void seekTo(LocusResult.Data from, LocusResult.Data to, boolean isFromFirst, boolean isToEnd, boolean forward) {
        paused = true;
        if (forward) {
            // If nothing is counted yet, from itself must be sent; otherwise from was already sent
            // and sending starts after it. Example: with a and b counted, seeking forward from b
            // to d sends c and d and leaves next at e.
            LocusResult.Data data = isFromFirst ? from : from.next;
            while (data != null) {
                handler.obtainMessage(0, data).sendToTarget();
                if (data == to) break;
                data = data.next;
            }
            // to.next is null when to is the last point, which run treats as the end.
            next = to.next;
        } else {
            LocusResult.Data data = from;
            // Going back, each re-sent point is uncounted. Example: with a..d counted, going from
            // d to b sends d and c and stops at b, leaving next at c. With isToEnd and to set to
            // a, it sends d, c, b and a, and next is a.
            while (data != null && (data != to || isToEnd)) {
                handler.obtainMessage(0, data).sendToTarget();
                if (data == to) break;
                data = data.pre;
            }
            next = isToEnd ? to : to.next;
        }
    }
}
