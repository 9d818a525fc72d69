/*
 * Same rethrowing handler as ReflectiveThrowHandler, except that its load-time token nests
 * TokenElement only one level, with index 2.
 */
package unnamed;

public final class ThrowHandler implements ErrorHandler {
  public static final ThrowHandler INSTANCE = new ThrowHandler();

  static {
    Class<TokenElement> elementType = TokenElement.class;
    TypeTokens.seal(TypeTokens.withType(TokenElement.class, TypeTokens.withIndex(TypeTokens.withType(elementType, new TokenSeed(1)), 2)));
  }

  @Override
  public void accept(Object ex, Object error) {
    throw Exceptions.wrap(ex);
  }
}
