// Stand-in for the Roughly Enough Items API (not the real code): only what the skilltree mod uses.
package me.shedaniel.rei.api.client.gui.widgets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.math.Point;
import me.shedaniel.rei.api.common.entry.EntryStack;

/** A slot at a point showing the entries given to it, marked as input, output or neither. */
public class Slot extends Widget {
    public static final int UN_MARKED = 0;
    public static final int INPUT = 1;
    public static final int OUTPUT = 2;

    private final Point point;
    private final List<EntryStack<?>> entries = new ArrayList<>();
    private int noticeMark = UN_MARKED;
    private boolean background = true;

    public Slot(Point point) {
        this.point = point;
    }

    public Slot entry(EntryStack<?> stack) { entries.add(stack); return this; }
    public Slot entries(Collection<? extends EntryStack<?>> stacks) { entries.addAll(stacks); return this; }
    public Slot markInput() { noticeMark = INPUT; return this; }
    public Slot markOutput() { noticeMark = OUTPUT; return this; }
    public Slot disableBackground() { background = false; return this; }

    public Point getPoint() { return point; }
    public List<EntryStack<?>> getEntries() { return entries; }
}
