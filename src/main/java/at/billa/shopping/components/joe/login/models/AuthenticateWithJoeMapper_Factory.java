/*
 * Supplies AuthenticateWithJoeMapper objects to dependency injection with no constructor
 * arguments. create hands out one shared factory, while get and newInstance each build a fresh
 * mapper on every call.
 */
package at.billa.shopping.components.joe.login.models;

import javax.inject.Provider;

@SuppressWarnings({
		"unchecked",
		"rawtypes"
})
public final class AuthenticateWithJoeMapper_Factory implements Provider<AuthenticateWithJoeMapper>
{
	public AuthenticateWithJoeMapper_Factory()
	{
	}

	public static AuthenticateWithJoeMapper_Factory create()
	{
		return InstanceHolder.INSTANCE;
	}

	public static AuthenticateWithJoeMapper newInstance()
	{
		return new AuthenticateWithJoeMapper();
	}

	@Override
	public AuthenticateWithJoeMapper get()
	{
		return newInstance();
	}

	public static final class InstanceHolder
	{
		/**
		 * The holder class is initialised only on first access, so the single factory is built
		 * lazily, and the JVM's class-initialisation rules make that thread-safe.
		 */
		private static final AuthenticateWithJoeMapper_Factory INSTANCE = new AuthenticateWithJoeMapper_Factory();

		private InstanceHolder()
		{
		}
	}
}
