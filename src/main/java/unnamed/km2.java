package unnamed;

import androidx.work.ListenableWorker;
import androidx.work.WorkRequest;
import androidx.work.impl.model.WorkSpec;

import java.util.Set;
import java.util.UUID;

/**
 * WorkManager's WorkRequest under the names OneTimeWorkRequest calls. The builder hands the
 * library's module-internal members on to them.
 */
public abstract class km2 extends WorkRequest {

    protected km2(UUID id, WorkSpec workSpec, Set<String> tags) {
        super(id, workSpec, tags);
    }

    public abstract static class a<B extends a<B, W>, W extends WorkRequest> extends WorkRequest.Builder<B, W> {

        public a(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
        }

        /** The request's id. */
        public final UUID e() {
            return getId$work_runtime_release();
        }

        /** The request's work spec. */
        public final WorkSpec h() {
            return getWorkSpec$work_runtime_release();
        }

        /** The request's tags. */
        public final Set<String> f() {
            return getTags$work_runtime_release();
        }

        /** Whether backoff criteria were set. */
        public final boolean d() {
            return getBackoffCriteriaSet$work_runtime_release();
        }

        /** Builds the request. */
        public final W b() {
            return build();
        }

        /** This builder, as its own type. */
        public abstract B g();

        /** Builds the request once the common checks have passed. */
        public abstract W c();

        @Override
        public final B getThisObject$work_runtime_release() {
            return g();
        }

        @Override
        public final W buildInternal$work_runtime_release() {
            return c();
        }
    }
}
