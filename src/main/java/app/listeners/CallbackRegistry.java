/*
 * Keeps an ordered list of entries plus an enabled flag, a kind code and an owner. setActive sets
 * each entry's active state to its own enabled flag AND the registry's flag, and notifies the
 * entry observer's target only for entries whose state actually changed.
 */
package app.listeners;

import androidx.fragment.app.B_2;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import net.galretro.encp.MainActivity;

public final class CallbackRegistry { public int kind; public Object owner; public final ArrayList items=new ArrayList<>(); public boolean enabled; public final CopyOnWriteArrayList observers;

public CallbackRegistry(int kind, Object owner) { this(true); this.kind = kind; this.owner = owner; }

public CallbackRegistry(MainActivity activity, boolean enabled) { this(enabled); kind = 0; owner = activity; }

/**
 * Every other constructor chains here, the only place the final observers list is created; the B_2
 * form starts disabled, the (int, Object) form starts enabled.
 */
public CallbackRegistry(boolean enabled) { this.enabled = enabled; observers = new CopyOnWriteArrayList<>(); }

public CallbackRegistry(B_2 host) { this(false); kind = 2; owner = host; }

  /** Mengubah status registry dan memberi tahu entri yang status aktifnya berubah. */
  public void setActive(boolean enabled) { this.enabled=enabled; int size = items.size(); for (int i = 0; i < size; i++) { callbacks.CallbackEntry item = (callbacks.CallbackEntry) items.get(i); boolean active = item.enabled&&enabled; if (item.active==active) continue; item.active=active; links.ObserverLink observer = item.observer; if (observer!=null) { updates.ChangeListener listener = (updates.ChangeListener) observer.target; if (listener!=null) listener.onChanged(); } } }
}
