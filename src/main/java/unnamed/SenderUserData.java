/*
 * Holds the user data sent with an event: a required visit id and optional user id, customer
 * number and client id. There is a value-style constructor and a field-mask constructor for
 * deserialization, and equals, hashCode and toString cover all four fields.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

@ky5
public final class SenderUserData {
  @NotNull
  public static final SenderUserDataCompanion Companion = new SenderUserDataCompanion();

  public final EntityId visitId;

  public final String userId;

  public final String customerNumber;

  public final String clientId;

  /**
   * Each bit of seen0 marks a field as present: 1 for visitId, 2 for userId, 4 for customerNumber
   * and 8 for clientId. An absent optional field becomes null even if a value was passed, so seen0
   * = 5 keeps visitId and customerNumber and nulls the other two.
   */
  public SenderUserData(int seen0, EntityId visitId, String userId, String customerNumber, String clientId) {
    if (1 != (seen0 & 1)) {
      vn4.T(seen0, 1, SenderUserDataSerializer.INSTANCE.getDescriptor());
      // Reached only without bit 1; if vn4.T returns, throw null raises a NullPointerException, so
      // construction never completes without visitId.
      throw null;
    }
    this.visitId = visitId;
    if ((seen0 & 2) == 0) {
      this.userId = null;
    } else {
      this.userId = userId;
    }
    if ((seen0 & 4) == 0) {
      this.customerNumber = null;
    } else {
      this.customerNumber = customerNumber;
    }
    if ((seen0 & 8) == 0) {
      this.clientId = null;
    } else {
      this.clientId = clientId;
    }
  }

  /**
   * Only visitId goes through px2.r; the other three may be null.
   */
  public SenderUserData(EntityId visitId, String userId, String customerNumber, String clientId) {
    px2.r(visitId, "visitId");
    this.visitId = visitId;
    this.userId = userId;
    this.customerNumber = customerNumber;
    this.clientId = clientId;
  }

  public final boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof SenderUserData)) {
      return false;
    }
    SenderUserData that = (SenderUserData) other;
    if (!px2.k(this.visitId, that.visitId)) {
      return false;
    }
    if (!px2.k(this.userId, that.userId)) {
      return false;
    }
    if (!px2.k(this.customerNumber, that.customerNumber)) {
      return false;
    }
    if (!px2.k(this.clientId, that.clientId)) {
      return false;
    }
    return true;
  }

  /**
   * Nulls contribute 0, and each field is folded in with 31 in the same order equals compares
   * them.
   */
  public final int hashCode() {
    int result = this.visitId.hashCode();
    result = 31 * result + (userId == null ? 0 : userId.hashCode());
    result = 31 * result + (customerNumber == null ? 0 : customerNumber.hashCode());
    result = 31 * result + (clientId == null ? 0 : clientId.hashCode());
    return result;
  }

  public final String toString() {
    return "SenderUserData(visitId=" + this.visitId + ", userId=" + this.userId + ", customerNumber=" + this.customerNumber + ", clientId=" + this.clientId + ")";
  }
}
