// Stand-in for Vault's EconomyResponse: the outcome of a deposit or withdrawal.
package net.milkbowl.vault.economy;

public record EconomyResponse(double amount, double balance, boolean success, String errorMessage) {
    public boolean transactionSuccess() { return success; }
}
