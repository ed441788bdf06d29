/*
 * Maps each known RequestError to the matching HttpError case, keeping the original error as the
 * first argument. Most cases are singleton errors compared with equals, while server-unreachable
 * and purchase-validation errors are matched by type and pass on their cause and numeric code. An
 * error outside the listed set throws NoWhenBranchMatchedException.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;
import se.synenia.prenly.domain.model.HttpError;

public abstract class HttpErrorMapper {
    public static final HttpError toHttpError(RequestError error) {
        if (error instanceof ServerUnreachableException) {
            return new HttpError.ServerUnreachableError(error, error.getCause());
        }
        if (error.equals(MaxUserTokensException.INSTANCE)) {
            return new HttpError.MaxUserTokensReached(error);
        }
        if (error.equals(ValidationFailedException.INSTANCE)) {
            String message = error.getMessage();
            // A null message becomes an empty string, so the validation error always carries a
            // text.
            return new HttpError.ValidationFailedError(error, message == null ? "" : message, "");
        }
        if (error.equals(UnknownRequestException.INSTANCE)) {
            return new HttpError.Unknown(error);
        }
        if (error.equals(InvalidAuthTokenException.INSTANCE)) {
            return new HttpError.InvalidAuthTokenError(error, "", "");
        }
        if (error instanceof PurchaseValidationFailedException) {
            // The failure's numeric code is passed as a string, e.g. code 3 becomes "3", and the
            // message slot is left empty.
            return new HttpError.PurchaseValidationFailedError(error, "", String.valueOf(((PurchaseValidationFailedException) error).code));
        }
        if (error.equals(NoQuotaLeftException.INSTANCE)) {
            return new HttpError.NoQuotaLeftForSharingResource(error);
        }
        if (error.equals(SharingResourceNotAllowedException.INSTANCE)) {
            return new HttpError.SharingResourceNotAllowed(error);
        }
        if (error.equals(AccessDeniedException.INSTANCE)) {
            return new HttpError.AccessDeniedError(error, "", "");
        }
        if (error.equals(BadCallException.INSTANCE)) {
            return new HttpError.BadCallError(error);
        }
        if (error.equals(SubscriptionRequiredException.INSTANCE)) {
            return new HttpError.SubscriptionRequired(error);
        }
        // Every other error type is handled above.
        if (!error.equals(TrialPeriodExpiredException.INSTANCE)) {
            // Reached only when the error matches none of the listed cases, trial-expired
            // included.
            throw new NoWhenBranchMatchedException();
        }
        return new HttpError.TrialPeriodExpired(error);
    }
}
