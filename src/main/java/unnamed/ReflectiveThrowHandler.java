/*
 * Error handler that always rethrows its first argument, wrapped by Exceptions.wrap, and ignores
 * the second; accept never returns normally, and one shared INSTANCE is kept.
 */
package unnamed;

public final class ReflectiveThrowHandler implements ErrorHandler {
  public static final ReflectiveThrowHandler INSTANCE = new ReflectiveThrowHandler();

  static {
    Class<TokenElement> elementType = TokenElement.class;
    Class<TokenElement> nestedType = TokenElement.class;
    // Runs once at class load and seals a TokenElement type token nested two levels, with indexes
    // 2 and 3.
    TypeTokens.seal(TypeTokens.withType(TokenElement.class, TypeTokens.withIndex(TypeTokens.withType(nestedType, TypeTokens.withIndex(TypeTokens.withType(elementType, new TokenSeed(1)), 2)), 3)));
  }

  @Override
  public void accept(Object ex, Object error) {
    throw Exceptions.wrap(ex);
  }
}
