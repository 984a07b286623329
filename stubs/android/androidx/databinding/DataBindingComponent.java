// Stand-in for the androidx data-binding runtime (not served as a jar): the binding component.
package androidx.databinding;

public interface DataBindingComponent {
}
