package android.databinding;

/**
 * The component interface the data-binding compiler generates for an app (a Gradle build writes
 * it; this Maven build has no such step). The app declares no binding adapters, so it has no
 * members.
 */
public interface DataBindingComponent {
}
