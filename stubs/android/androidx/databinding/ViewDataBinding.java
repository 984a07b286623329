// Stand-in for the androidx data-binding runtime (not served as a jar): base of generated bindings.
package androidx.databinding;

public abstract class ViewDataBinding {
}
