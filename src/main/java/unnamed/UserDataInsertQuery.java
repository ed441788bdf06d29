/*
 * Builds an insert into user data for a visit id, user id and customer number, run through the
 * database and mapped by the mapper given to the base class.
 */
package unnamed;

public final class UserDataInsertQuery extends wj7 {
  public final RepositoryHolder database;
  public final EntityId visitId;
  public final String userId;
  public final String customerNumber;

  public UserDataInsertQuery(RepositoryHolder database, EntityId id, String userId, String customerNumber, RowMapper mapper) {
    super(mapper);
    px2.r(id, "id");
    this.database = database;
    this.visitId = id;
    this.userId = userId;
    this.customerNumber = customerNumber;
  }

  @Override
  public final w75 L0(ArgAction function1) {
    wj7 database = this.database;
    // The holder's query runs inside a TransactionBlock of kind 8 that carries this query and the
    // callback, and the block's result is returned.
    w75 result = (w75) QueryRunner.run(database, new TransactionBlock(database, this, function1, 8));
    // Runs only after the block returns, so an exception from QueryRunner.run skips it.
    database.S0(new AffectedTables(1), -1035320274);
    return result;
  }

  @Override
  public final String toString() {
    return "user_data.sq:insert";
  }
}
