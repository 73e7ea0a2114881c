package com.ti.msp430.usb.descriptortool.uitest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;

import com.ti.msp430.usb.descriptortool.Activator;
import com.ti.msp430.usb.descriptortool.NavigationView;
import com.ti.msp430.usb.descriptortool.descriptors.Master;

/** Helpers for tests running on a non-UI thread inside the application. */
public final class Ui {
    private Ui() {}
    public static final long TIMEOUT_MS = 10_000;

    public static Display display() { return PlatformUI.getWorkbench().getDisplay(); }

    /** Runs c on the UI thread and returns its result; rethrows its exception/AssertionError. */
    public static <T> T sync(Callable<T> c) {
        AtomicReference<T> res = new AtomicReference<>();
        AtomicReference<Throwable> err = new AtomicReference<>();
        // Throwable is caught inside syncExec so that a failure on the UI thread reaches the test
        // thread, not the display's exception handler.
        display().syncExec(() -> { try { res.set(c.call()); } catch (Throwable t) { err.set(t); } });
        Throwable t = err.get();
        if (t instanceof RuntimeException re) throw re;
        if (t instanceof Error e) throw e;
        // Checked exceptions are wrapped, because sync declares none.
        if (t != null) throw new RuntimeException(t);
        return res.get();
    }

    public static void syncRun(Runnable r) { sync(() -> { r.run(); return null; }); }

    /** Polls cond (on the UI thread) until it returns non-null / TRUE. */
    public static <T> T waitFor(String what, Callable<T> cond) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            T v = sync(cond);
            // Boolean.FALSE counts as "not yet", so a condition may return either an object or a
            // Boolean.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Sleeping between polls leaves the UI thread free to process the events being waited
            // for.
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    public static IWorkbenchWindow window() { return sync(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0]); }
    public static IWorkbenchPage page() { return sync(() -> window().getActivePage()); }

    /** Waits for a visible shell with this exact title (e.g. a MessageDialog). */
    public static Shell waitForShell(String title) {
        return waitFor("shell '" + title + "'", () -> {
            // The title must match exactly, and disposed or hidden shells are skipped.
            for (Shell s : display().getShells()) if (!s.isDisposed() && s.isVisible() && title.equals(s.getText())) return s;
            return null;
        });
    }

    public static void waitGone(Shell s) { waitFor("shell to close", s::isDisposed); }

    /** Presses the push button labelled label (mnemonic '&' ignored), as a click would. */
    public static void pressButton(Shell shell, String label) {
        syncRun(() -> {
            Button b = find(shell, Button.class, x -> label.equals(strip(x.getText())));
            if (b == null) throw new AssertionError("no button '" + label + "' in shell '" + shell.getText() + "'");
            b.notifyListeners(SWT.Selection, new Event());
        });
    }

    /** All Label texts of a shell (MessageDialog message etc). */
    public static String labelTexts(Shell shell) {
        return sync(() -> {
            StringBuilder sb = new StringBuilder();
            for (Label l : findAll(shell, Label.class)) sb.append(l.getText()).append('\n');
            return sb.toString();
        });
    }

    /** Clicks the workbench tool item whose tooltip starts with tooltip. ASYNC: the action may open a modal dialog. */
    public static void clickToolItem(String tooltip) {
        ToolItem item = sync(() -> {
            for (ToolBar tb : findAll(window().getShell(), ToolBar.class))
                for (ToolItem ti : tb.getItems())
                    if (ti.getToolTipText() != null && strip(ti.getToolTipText()).startsWith(tooltip)) return ti;
            throw new AssertionError("no tool item with tooltip '" + tooltip + "'");
        });
        // asyncExec keeps a modal dialog the action opens from blocking this thread, so the test
        // can then answer it.
        display().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
    }

    /** Selects menu bar path like ("File", "Increment..."). ASYNC for the same reason. */
    public static void clickMenu(String... path) {
        MenuItem item = sync(() -> {
            Menu m = window().getShell().getMenuBar();
            MenuItem mi = null;
            for (String p : path) {
                if (m == null) throw new AssertionError("no menu at '" + p + "'");
                // Menus are filled on Show. Without this event their items may not exist yet.
                m.notifyListeners(SWT.Show, new Event()); // let MenuManager/e4 renderer fill it
                mi = null;
                for (MenuItem x : m.getItems()) if (p.equals(strip(x.getText()))) { mi = x; break; }
                if (mi == null) throw new AssertionError("no menu item '" + p + "'");
                // A leaf item has no menu. If the path goes on past it, the null check above
                // fails.
                m = mi.getMenu();
            }
            return mi;
        });
        display().asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
    }

    /** Waits for the dialog with this title, presses the button and returns the dialog's message. */
    public static String answer(String title, String button) {
        Shell dlg = waitForShell(title);
        // The message is read before the press, because pressing closes the dialog and disposes
        // its labels.
        String message = labelTexts(dlg);
        pressButton(dlg, button);
        // Waiting for the close keeps a following answer with the same title from finding this
        // dialog again.
        waitGone(dlg);
        return message;
    }

    /** Returns once the UI thread has run everything queued before, such as a clicked action. */
    public static void idle() { syncRun(() -> {}); }

    /**
     * Picks a file in the native file dialog with this title that the menu item opens, as a user
     * does from the keyboard: Ctrl+L, all the name selected, the path pasted, Return. The dialog is
     * no SWT shell and runs a loop of its own, so the keys come through the X server from xdotool.
     */
    public static void chooseFile(String title, String path, String... menuPath) throws Exception {
        // The path goes through the clipboard so it can be pasted into the native dialog.
        syncRun(() -> new Clipboard(display()).setContents(new Object[] { path }, new Transfer[] { TextTransfer.getInstance() }));
        clickMenu(menuPath);
        // The anchored title matches the whole window name. --sync waits for the window, and the
        // sleeps give the location field time to open and take the paste.
        Process xdotool = new ProcessBuilder("xdotool", "search", "--sync", "--onlyvisible", "--name", "^" + title + "$",
                "windowfocus", "--sync", "key", "ctrl+l", "sleep", "0.3", "key", "ctrl+a", "key", "ctrl+v", "sleep", "1", "key", "Return")
                .inheritIO().start();
        if (!xdotool.waitFor(TIMEOUT_MS, java.util.concurrent.TimeUnit.MILLISECONDS)) {
            // The process is stopped so that it cannot type into a window that opens later.
            xdotool.destroy();
            throw new AssertionError("no file dialog '" + title + "'");
        }
    }

    /** Closes every shell that is not a workbench window (leftover dialogs after a failed test). */
    public static void closeDialogs() {
        syncRun(() -> {
            List<Shell> wb = new ArrayList<>();
            for (IWorkbenchWindow w : PlatformUI.getWorkbench().getWorkbenchWindows()) wb.add(w.getShell());
            // Workbench windows are kept, and only visible shells are closed.
            for (Shell s : display().getShells()) if (!s.isDisposed() && !wb.contains(s) && s.isVisible()) s.close();
        });
    }

    /** Selects the navigation tree node with this label, as a click in the tree does. */
    public static void selectNode(String label) {
        syncRun(() -> {
            NavigationView.TreeObject node = findNode(NavigationView.getRootTree(), label);
            if (node == null) throw new AssertionError("no tree node '" + label + "'");
            // The selection fires the viewer's listeners, so the node's form opens as a click
            // would open it. true also reveals the node.
            NavigationView.viewer.setSelection(new StructuredSelection(node), true);
        });
    }

    /**
     * The search is depth-first and the first match wins, so of two equal labels the earlier one
     * in the tree is selected.
     */
    private static NavigationView.TreeObject findNode(NavigationView.TreeParent parent, String label) {
        for (NavigationView.TreeObject o : parent.getChildren()) {
            if (label.equals(o.getName())) return o;
            if (o instanceof NavigationView.TreeParent p) {
                NavigationView.TreeObject found = findNode(p, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The labels of the tree as shown, each indented by two spaces a level. */
    public static String treeText() {
        return sync(() -> {
            StringBuilder sb = new StringBuilder();
            for (org.eclipse.swt.widgets.TreeItem i : NavigationView.viewer.getTree().getItems()) treeText(i, "", sb);
            return sb.toString();
        });
    }

    private static void treeText(org.eclipse.swt.widgets.TreeItem item, String indent, StringBuilder sb) {
        sb.append(indent).append(item.getText()).append('\n');
        for (org.eclipse.swt.widgets.TreeItem i : item.getItems()) treeText(i, indent + "  ", sb);
    }

    /** The visible control that follows the label with this text in the window (a form's field). */
    public static <W extends Control> W field(String label, Class<W> type) {
        return sync(() -> {
            for (Label l : findAll(window().getShell(), Label.class)) {
                // Hidden labels are skipped, so a form's fields are found only while that form is
                // shown.
                if (!l.isVisible() || !label.equals(l.getText())) continue;
                Control[] siblings = l.getParent().getChildren();
                // A field is the sibling created right after its label. The loop stops one short
                // because the last child has no follower.
                for (int i = 0; i < siblings.length - 1; i++)
                    if (siblings[i] == l && type.isInstance(siblings[i + 1])) return type.cast(siblings[i + 1]);
            }
            throw new AssertionError("no field after label '" + label + "'");
        });
    }

    /** The visible button (check box or radio) with this text. */
    public static Button button(String text) {
        return sync(() -> {
            Button b = find(window().getShell(), Button.class, x -> x.isVisible() && text.equals(x.getText()));
            if (b == null) throw new AssertionError("no button '" + text + "'");
            return b;
        });
    }

    /** Types text into a field: its modify listeners run as they do for a user's typing. */
    public static void type(Text field, String text) { syncRun(() -> field.setText(text)); }

    /**
     * Sets a check box or radio button and sends the selection event a click sends. Returns once
     * the listeners ran or opened a modal dialog.
     */
    public static void check(Button button, boolean selected) {
        // setSelection sends no Selection event itself, hence the explicit one. asyncExec lets a
        // dialog it opens stay open.
        display().asyncExec(() -> { button.setSelection(selected); button.notifyListeners(SWT.Selection, new Event()); });
        idle();
    }

    /** Chooses an item of a combo as a user does; returns as check does. */
    public static void choose(Combo combo, int index) {
        display().asyncExec(() -> { combo.select(index); combo.notifyListeners(SWT.Selection, new Event()); });
        idle();
    }

    public static String text(Text field) { return sync(field::getText); }

    /** Starts a new, empty project: no interfaces in the tree, a new model. */
    public static void newProject() {
        // Dialogs are closed first so that a modal one left over cannot block the work below.
        closeDialogs();
        syncRun(() -> {
            NavigationView.TreeParent root = NavigationView.getConfigurationTreeLevel();
            // Each count is read once before its loop, because every removal lowers it.
            for (int i = root.getNumMSC(); i > 0; i--) root.removeMSC(null);
            for (int i = root.getNumCDC(); i > 0; i--) root.removeCDC(null);
            for (int i = root.getNumHID(); i > 0; i--) root.removeHID(null);
            for (int i = root.getNumPHDC(); i > 0; i--) root.removePHDC(null);
            NavigationView.removeAllInterfaces();
            // A new Master leaves no data from an earlier test in the model.
            Activator.setMasterDescriptors(new Master());
        });
        // Selecting MSP430 closes whatever form was open.
        selectNode("MSP430");
    }

    /**
     * Drops mnemonic ampersands and the tab-separated accelerator: "&Open...\tCtrl+O" becomes
     * "Open...".
     */
    static String strip(String s) { return s == null ? null : s.replace("&", "").replaceAll("\t.*$", ""); }

    public static <W extends Control> W find(Control root, Class<W> type, java.util.function.Predicate<W> p) {
        for (W w : findAll(root, type)) if (p.test(w)) return w;
        return null;
    }

    public static <W extends Control> List<W> findAll(Control root, Class<W> type) {
        List<W> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <W extends Control> void collect(Control c, Class<W> type, List<W> out) {
        if (type.isInstance(c)) out.add(type.cast(c));
        // Pre-order walk, so find returns the first match in creation order.
        if (c instanceof Composite comp) for (Control ch : comp.getChildren()) collect(ch, type, out);
    }
}
