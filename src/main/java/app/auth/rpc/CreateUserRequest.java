package app.auth.rpc;

/**
 * Code 101: create an account with e-mail and password.
 */
public class CreateUserRequest
		extends PasswordRequest
{
	/**
	 * Reads email, password and tenant through PasswordRequest's creator.
	 */
	public static final Creator<CreateUserRequest> CREATOR = PasswordRequest.creator(CreateUserRequest.class, CreateUserRequest::new);

	public CreateUserRequest(String email, String password, String tenant)
	{
		super(email, password, tenant);
	}
}
